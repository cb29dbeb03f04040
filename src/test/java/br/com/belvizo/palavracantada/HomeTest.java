/*
 * Checks MainActivity's home screen: the storage-permission dialogs, onboarding, collection lists
 * per language, the large-tablet pagers, the side buttons and sound. start() builds the activity
 * into field a, and can mark the tutorial as seen first. tap(), okOn() and home() then act on that
 * instance, so every test calls start() first. home() is the main check: it rebuilds the expected
 * tiles from ZUProductManager for a language and a 1-based collection number. It then compares
 * titles, thumbnails and lock and download marks tile by tile.
 */
package br.com.belvizo.palavracantada;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.text.Html;
import android.view.*;
import android.widget.*;
import androidx.viewpager.widget.ViewPager;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.*;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import java.io.File;
import java.util.List;

public class HomeTest extends AppTest {

    static final String P = "br.com.belvizo.palavracantada.";
    private MainActivity a;

    void start(boolean seen) {
        if (seen) context.getSharedPreferences(context.getPackageName(), 0).edit().putBoolean(context.getPackageName() + ".seenTutorial", true).commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    void tap(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Compares drawables by the resource id they were created from; null gives 0.
     */
    int res(Drawable d) { return d == null ? 0 : shadowOf(d).getCreatedFromResId(); }
    int img(View v) { return res(((ImageView) v).getDrawable()); }
    String str(int id) { return context.getString(id); }
    String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    Object frag(String tag) { return a.getSupportFragmentManager().findFragmentByTag(tag); }

    /**
     * Asserts that the latest dialog shows the string with its HTML markup stripped the same way,
     * then presses OK so the next dialog can appear.
     */
    void okOn(int msg) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(Html.fromHtml(str(msg)).toString(), ((TextView) d.findViewById(R.id.txt)).getText().toString());
        d.findViewById(R.id.bt_ok).performClick();
    }

    void home(String lang, int n) {
        // The first collection button always shows; buttons 2 and 6 show only for pt, since es has
        // a single collection.
        assertTrue(a.findViewById(R.id.hm_coll_1).isShown());
        for (int id : new int[]{R.id.hm_coll_2, R.id.hm_coll_6}) assertEquals(lang.equals("pt"), a.findViewById(id).isShown());
        ZUProductManager m = ZUProductManager.getInstance();
        // n is 1-based, hence n - 1; activeCollection must equal n itself.
        List<ZUProduct> ps = m.productsWithCollection(m.collectionsWithLanguage(lang).get(n - 1));
        ViewGroup list = a.findViewById(R.id.hm_videos_container);
        assertEquals(n, a.activeCollection);
        assertEquals(ps.size(), list.getChildCount());
        for (int i = 0; i < ps.size(); i++) {
            View v = list.getChildAt(i);
            ZUProduct p = ps.get(i);
            assertEquals(p.getName(), text(v, R.id.hm_title));
            // Expected thumbnail is the drawable named hm_th_ plus the product's assets value,
            // looked up by name.
            assertEquals(context.getResources().getIdentifier("hm_th_" + p.getAssets(), "drawable", context.getPackageName()), img(v.findViewById(R.id.hm_thumb)));
            assertEquals(!p.isPurchased(), v.findViewById(R.id.hm_lock).isShown());
            // Lock shows when the product is not purchased; the download mark shows when it is
            // purchased and not yet downloaded.
            assertEquals(p.isPurchased() && !p.isDownloaded(), v.findViewById(R.id.hm_download).isShown());
        }
    }

    MediaPlayer player(String name) throws Exception {
        // Reads a private MediaPlayer field by reflection; sound() expects fxPlayer to be null
        // while effects are off.
        java.lang.reflect.Field f = ZUSoundManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return (MediaPlayer) f.get(ZUSoundManager.getInstance());
    }

    /** Explanation, request, warning, close; next start how-to-allow opens settings. */
    @Test public void permission() {
        String[] p = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        // -1 is PackageManager.PERMISSION_DENIED, so both permissions come back denied.
        int[] no = {-1, -1};
        start(true);
        okOn(R.string.permission_explain);
        assertArrayEquals(p, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p[1], true);
        // With rationale true a denial shows the warning; after that warning, a denial with
        // rationale false finishes the activity.
        a.onRequestPermissionsResult(101, p, no);
        okOn(R.string.permission_warning);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p[1], false);
        a.onRequestPermissionsResult(101, p, no);
        assertTrue(a.isFinishing());
        start(true);
        okOn(R.string.permission_explain);
        // On a new start, a denial right after the explanation shows the help message and opens
        // app settings, and returning from settings shows the explanation again.
        a.onRequestPermissionsResult(101, p, no);
        okOn(R.string.permission_help_msg);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(a).receiveResult(settings, 0, null);
        okOn(R.string.permission_explain);
    }

    /** Onboarding language, pages, flag stored, acorda played, closed. */
    @Test public void onboarding() throws Exception {
        start(false);
        View on = a.getWindow().getDecorView();
        // The language button starts on pt; tapping it switches to es, so the rest of onboarding
        // and home are Spanish.
        assertEquals(str(R.string.pt), text(on, R.id.on_btn));
        tap(R.id.on_btn);
        assertEquals(str(R.string.es), text(on, R.id.on_btn));
        ViewGroup s = a.findViewById(R.id.on_image_switcher);
        // Each row gives the button to tap, the expected title, the expected text and the expected
        // image; the image may sit in either of the switcher's two children.
        for (int[] page : new int[][]{{R.id.on_btn_ok, R.string.acesso_s_internet, R.string.acesso_s_internet_2, R.drawable.on_characters2},
                {R.id.on_btn, R.string.divirtase, R.string.vc_tem_videos_gratis, R.drawable.on_video_es}}) {
            tap(page[0]);
            assertEquals(str(page[1]), text(on, R.id.on_title));
            assertEquals(str(page[2]), text(on, R.id.on_text));
            assertTrue(page[3] == img(s.getChildAt(0)) || page[3] == img(s.getChildAt(1)));
        }
        // The last tap starts VideoActivity with acorda first in the playlist, removes onboarding
        // and leaves home on es collection 1.
        tap(R.id.on_btn);
        assertEquals(VideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(P + "vamosbrincar.acorda", ZUPlaylistManager.getInstance().getItems().get(0).getProductID());
        assertNull(frag("onboard"));
        home("es", 1);
        // start(false) after the restart still shows no onboarding, so finishing it stored the
        // seen flag.
        restart();
        start(false);
        assertNull(frag("onboard"));
    }

    /** Portuguese home, collection buttons and lists; the language button to es and back. */
    @Test public void phoneHome() throws Exception {
        start(true);
        home("pt", 6);
        // Creating pezinho's file makes it count as downloaded when collection 2 is checked.
        File f = ZUDownloadManager.getInstance().fileForProduct(ZUProductManager.getInstance().getProductWithID(P + "pecompe.pezinho"));
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        tap(R.id.hm_coll_2);
        home("pt", 2);
        tap(R.id.hm_btn_lang);
        // The button shows the es drawable and home shows es collection 1; switching back returns
        // to pt collection 6, not to collection 2.
        assertEquals(R.drawable.hm_btn_language_es, res(a.findViewById(R.id.hm_btn_lang).getBackground()));
        home("es", 1);
        tap(R.id.hm_btn_lang);
        assertEquals(R.drawable.hm_btn_language_pt, res(a.findViewById(R.id.hm_btn_lang).getBackground()));
        home("pt", 6);
    }

    /** Large tablet pagers; paging sets collection and title; buttons move the pager. */
    @Test @Config(qualifiers = "sw720dp-w1280dp-h800dp-land") public void largeTablet() {
        start(true);
        ViewPager pt = a.findViewById(R.id.tabletPager), es = a.findViewById(R.id.tabletPager2);
        // The pt pager has seven pages; page 2 gives collection 4 with the clipes title, page 6
        // gives 0, and the fifth collection button moves the pager to page 1.
        assertEquals(7, pt.getAdapter().getCount());
        pt.setCurrentItem(2);
        assertEquals(4, a.activeCollection);
        assertEquals(R.drawable.hm_title_clipes, img(a.findViewById(R.id.hm_collection_name)));
        pt.setCurrentItem(6);
        assertEquals(0, a.activeCollection);
        tap(R.id.hm_coll_5);
        assertEquals(1, pt.getCurrentItem());
        tap(R.id.hm_btn_lang_es);
        assertTrue(es.isShown() && !pt.isShown());
        // The language button hides the pt pager and shows the es pager, which has two pages.
        assertEquals(2, es.getAdapter().getCount());
    }

    /** Game list, more apps, options and playlist buttons. */
    @Test public void gameAndButtons() {
        start(true);
        tap(R.id.hm_game);
        assertEquals(18, ((ViewGroup) a.findViewById(R.id.hm_videos_container)).getChildCount());
        tap(R.id.hm_btn_moreApps);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(str(R.string.more_apps_url), i.getDataString());
        tap(R.id.hm_btn_options);
        assertNotNull(frag("options"));
        tap(R.id.hm_btn_playlist);
        assertNotNull(frag("playlist"));
    }

    /** Music while in front, click on taps, each as the options switch it. */
    @Test public void sound() throws Exception {
        start(true);
        // Background music plays as soon as home starts.
        assertTrue(player("bgPlayer").isPlaying());
        tap(R.id.hm_btn_options);
        tap(R.id.onCLickSound);
        tap(R.id.onClickMusic);
        // With both switches off, a collection tap stops the music and creates no effects player;
        // once both are switched back on, the same tap plays both players.
        tap(R.id.hm_coll_1);
        assertFalse(player("bgPlayer").isPlaying());
        assertNull(player("fxPlayer"));
        tap(R.id.onCLickSound);
        tap(R.id.onClickMusic);
        tap(R.id.hm_coll_1);
        assertTrue(player("fxPlayer").isPlaying() && player("bgPlayer").isPlaying());
    }
}

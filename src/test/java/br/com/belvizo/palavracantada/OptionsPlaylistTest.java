/*
 * Covers the options and playlist fragments opened from home. open() skips onboarding, builds
 * MainActivity into a, taps the given button and returns the fragment's view found by tag. tap()
 * clicks inside any root and idles, and next() pops the last started intent. RecyclerView creates
 * row views only on layout, so rows are read only after list() forces a 600 by 2000 measure and
 * layout. rows() then renders each row as title|subtitle|flag text for comparison.
 */
package br.com.belvizo.palavracantada;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.palavracantada.fragments.DeleteContentFragment;

import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class OptionsPlaylistTest extends AppTest {

    private MainActivity a;

    private View open(int button, String tag) {
        context.getSharedPreferences(context.getPackageName(), 0).edit().putBoolean(context.getPackageName() + ".seenTutorial", true).commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a.getWindow().getDecorView(), button);
        // Returns the fragment's view; a tag not found would throw NullPointerException here.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Music and sound switch the sound manager and keep their state; label; share; addresses; delete. */
    @Test
    public void options() throws Exception {
        View v = open(R.id.hm_btn_options, "options");
        // Music and sound both start selected.
        assertTrue(v.findViewById(R.id.op_btn_music).isSelected() && v.findViewById(R.id.op_btn_sound).isSelected());
        tap(v, R.id.onClickMusic);
        tap(v, R.id.onCLickSound);
        assertFalse(ZUSoundManager.getInstance().isBGEnabled() || ZUSoundManager.getInstance().isFXEnabled());
        assertEquals(context.getString(R.string.pt), ((TextView) v.findViewById(R.id.op_txt_lang)).getText().toString());
        // Switches to Spanish qualifiers and restarts; options must then show music and sound
        // still off and the es label, so both switch states were saved.
        RuntimeEnvironment.setQualifiers("+es");
        restart();
        v = open(R.id.hm_btn_options, "options");
        assertFalse(v.findViewById(R.id.op_btn_music).isSelected() || v.findViewById(R.id.op_btn_sound).isSelected());
        assertEquals(context.getString(R.string.es), ((TextView) v.findViewById(R.id.op_txt_lang)).getText().toString());
        tap(v, R.id.onClickMusic);
        assertTrue(v.findViewById(R.id.op_btn_music).isSelected() && ZUSoundManager.getInstance().isBGEnabled());

        tap(v, R.id.onCLickShare);
        Intent chooser = next();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()) && text.contains(context.getString(R.string.app_name)) && text.contains(context.getString(R.string.op_url_store)));
        // Parallel arrays: button i must open an intent whose data is the string at urls[i].
        int[] buttons = {R.id.onCLickReview, R.id.onCLickHelp, R.id.onClickBelviZo, R.id.onCLickPartner};
        int[] urls = {R.string.op_url_store, R.string.op_url_help, R.string.op_url_belvizo, R.string.op_url_partner};
        for (int i = 0; i < buttons.length; i++) {
            tap(v, buttons[i]);
            assertEquals(context.getString(urls[i]), next().getDataString());
        }
        tap(v, R.id.onClickDelete);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("delete") instanceof DeleteContentFragment);
    }

    private static RecyclerView list(View v) {
        RecyclerView rv = ((DragListView) v.findViewById(R.id.pl_listView)).getRecyclerView();
        // Exact specs give every row room, so all the rows a test expects exist as children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 2000);
        return rv;
    }

    /** Rows shown as "title|collection|flag". */
    private static ArrayList<String> rows(View v) {
        ArrayList<String> rows = new ArrayList<>();
        RecyclerView rv = list(v);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only the es flag drawable yields "es"; any other drawable counts as pt.
            int flag = shadowOf(((ImageView) row.findViewById(R.id.lang_icon)).getDrawable()).getCreatedFromResId();
            rows.add(((TextView) row.findViewById(R.id.pl_title)).getText() + "|" + ((TextView) row.findViewById(R.id.pl_subTitle)).getText()
                    + "|" + (flag == R.drawable.pl_lang_es ? "es" : "pt"));
        }
        return rows;
    }

    private static void touch(View v, int action, float x, float y) {
        // Uses real uptime so the drag sees a consistent gesture timeline, and lays the list out
        // after each event so moved rows take their new positions.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        list(v);
    }

    private static ZUProduct p(String id) {
        return ZUProductManager.getInstance().getProductWithID("br.com.belvizo.palavracantada." + id);
    }

    private static void search(View v, String query) {
        ((SearchView) v.findViewById(R.id.searchView)).setQuery(query, false);
        ShadowLooper.idleMainLooper();
    }

    /** Videos tab, star, favourites order and drag (kept after a restart), search, play from a row. */
    @Test
    public void playlist() throws Exception {
        // Five files are created, yet the videos tab lists three rows; passinho and palmitas are
        // not among them.
        for (String id : new String[]{"vemdancarcomagente.rodagigante", "pecompe.pezinho", "cantigasderoda.cirandalua",
                "vemdancarcomagente.passinho", "venabailar.palmitas"}) {
            File file = ZUDownloadManager.getInstance().fileForProduct(p(id));
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        String r = "Roda Gigante|Vem Dançar com a Gente|pt", c = "Ciranda da Lua|Cantigas de Roda|pt";
        View v = open(R.id.hm_btn_playlist, "playlist");
        assertTrue(v.findViewById(R.id.pl_tab_videos).isSelected());
        assertEquals(Arrays.asList(r, "Pezinho Dançante|Pé com Pé|pt", c), rows(v));
        // Stars Ciranda, then Roda Gigante, then stars and unstars Pezinho; the favourites tab
        // lists them in starring order, and alpha 1 marks Roda's star as set.
        tap(list(v).getChildAt(2), R.id.pl_star);
        tap(list(v).getChildAt(0), R.id.pl_star);
        tap(list(v).getChildAt(1), R.id.pl_star);
        tap(list(v).getChildAt(1), R.id.pl_star);
        assertEquals(1f, list(v).getChildAt(0).findViewById(R.id.pl_star).getAlpha(), 0);
        tap(v, R.id.pl_tab_favoritos);
        assertEquals(Arrays.asList(c, r), rows(v));

        DragListView dlv = v.findViewById(R.id.pl_listView);
        View row = list(v).getChildAt(0), handle = row.findViewById(R.id.pl_reorder);
        // A point 5 px inside the reorder handle, in list coordinates: row top plus handle top.
        float x = handle.getLeft() + 5, y = row.getTop() + handle.getTop() + 5;
        touch(dlv, MotionEvent.ACTION_DOWN, x, y);
        // Dragging Ciranda 1.5 row heights down drops it below Roda, so [c, r] becomes [r, c], and
        // that order is still there after the restart.
        touch(dlv, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 1.5f);
        touch(dlv, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        restart();
        v = open(R.id.hm_btn_playlist, "playlist");
        tap(v, R.id.pl_tab_favoritos);
        assertEquals(Arrays.asList(r, c), rows(v));
        // Unstarring Roda in the favourites tab removes its row at once.
        tap(list(v).getChildAt(0), R.id.pl_star);
        assertEquals(Arrays.asList(c), rows(v));

        tap(v, R.id.pl_tab_search);
        // Search ignores case and matches titles and collection names: rODa finds Roda Gigante and
        // Cantigas de Roda, BAILAR finds the Spanish Palmitas, and an empty query shows no rows.
        search(v, "rODa");
        assertEquals(Arrays.asList(r, c), rows(v));
        search(v, "BAILAR");
        assertEquals(Arrays.asList("Palmitas|Ven a Bailar|es"), rows(v));
        search(v, "");
        assertTrue(rows(v).isEmpty());

        tap(v, R.id.pl_tab_videos);
        // Clicking Pezinho in the videos tab starts VideoActivity with a playlist from that row to
        // the end of the list: Pezinho, then Ciranda.
        list(v).getChildAt(1).performClick();
        assertEquals(VideoActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(Arrays.asList(p("pecompe.pezinho"), p("cantigasderoda.cirandalua")), ZUPlaylistManager.getInstance().getItems());
    }
}

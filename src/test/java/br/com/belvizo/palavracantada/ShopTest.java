/*
 * Drives MainActivity's home screen under Robolectric and checks the shop, promo and billing
 * screens against the stub billing client's price list. Each test calls start() first, then finds
 * tiles by index, taps them and drains the main looper, because every billing answer is posted
 * there rather than returned. Purchases stay unpaid unless a test turns approval on.
 */
package br.com.belvizo.palavracantada;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belvizo.balboa.fragments.ZUBillingFragment;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.palavracantada.fragments.PromoFragment;
import br.com.belvizo.palavracantada.fragments.ShopFragment;
import br.com.belvizo.palavracantada.fragments.ShopFragment2;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Shop, promo and billing, from home as a user taps. */
public class ShopTest extends AppTest {
    /**
     * Product ids are this prefix plus a short name, the same prefix the stub price list uses, so
     * bought("vamosbrincar.bolhas") finds the right product.
     */
    static final String ID = "br.com.belvizo.palavracantada.";
    MainActivity a;

    @After
    public void unpaid() {
        // Runs after every test because the approval switch is static; left on, it would make
        // later tests pay and their unpaid checks fail.
        BillingClient.approvePurchasesForTests(false);
    }

    void start() {
        String p = context.getPackageName();
        context.getSharedPreferences(p, 0).edit().putBoolean(p + ".seenTutorial", true).commit();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever setup posted to the main looper, such as the stub's billing answers, so
        // prices are on screen before a test reads them.
        ShadowLooper.idleMainLooper();
    }

    View tile(int i) {
        return ((ViewGroup) a.findViewById(R.id.hm_videos_container)).getChildAt(i);
    }

    void tap(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    void thumb(int i) {
        tap(tile(i).findViewById(R.id.hm_thumb));
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    View overlay() {
        ViewGroup c = a.findViewById(android.R.id.content);
        // Takes the last child of the content view as the loading overlay, so this only holds
        // while the overlay is the view added last.
        return c.getChildAt(c.getChildCount() - 1);
    }

    /** Taps a buy button: the loading overlay shows while the flow runs and hides at its answer. */
    void buy(int id) {
        a.findViewById(id).performClick();
        // Checked before idling: the stub posts its purchase answer, so right after the click the
        // flow is still waiting and the overlay must show.
        assertEquals(View.VISIBLE, overlay().getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay().getVisibility());
    }

    boolean bought(String name) {
        return ZUProductManager.getInstance().getProductWithID(ID + name).isPurchased();
    }

    boolean locked(int i) {
        return tile(i).findViewById(R.id.hm_lock).getVisibility() == View.VISIBLE;
    }

    /** A locked tile opens ShopFragment2 (store and per-video prices, owned rows gone); unpaid, nothing unlocks. */
    @Test
    public void lockedProductOpensShop2() {
        ZUProductManager.getInstance().activateProductWithID(ID + "paulecoesandreca", true);
        start();
        thumb(1);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("newShopFragment") instanceof ShopFragment2);
        // The per-video figures match the stub prices: 7,99 / 3 = 2.663, shown as 2.66, and 9,99 /
        // 4 = 2.4975, shown as 2.5.
        assertEquals("3 vídeos em Português: R$ 2.66 por vídeo", text(R.id.txtDesc6));
        assertEquals("4 vídeos em Português: R$ 2.5 por vídeo", text(R.id.txtDesc2));
        assertTrue(text(R.id.btnBuy6).endsWith("7,99"));
        assertEquals("Todos os 17 vídeos em Português", text(R.id.txtDescAll));
        assertTrue(text(R.id.btnBuyAll).endsWith("29,99"));
        assertEquals(View.GONE, a.findViewById(R.id.lineColl3).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lineColl6).getVisibility());
        // Approval is off here, so the stub answers USER_CANCELED and nothing unlocks.
        buy(R.id.btnBuy6);
        assertFalse(bought("vamosbrincar.escondeesconde"));
        assertTrue(locked(1));
    }

    /** A paid collection unlocks its tiles at once and after a restart. */
    @Test
    public void boughtCollectionUnlocks() throws Exception {
        BillingClient.approvePurchasesForTests(true);
        start();
        thumb(1);
        buy(R.id.btnBuy6);
        assertFalse(locked(1) || locked(2));
        restart();
        start();
        assertFalse(locked(1) || locked(2));
    }

    /** A locked drawing and a locked Spanish tile open PromoFragment with price, discount and counts. */
    @Test
    public void drawingAndSpanishOpenPromo() {
        start();
        tap(a.findViewById(R.id.hm_game));
        thumb(1);
        // 56% is 1 - 29,99 / (17 × 3,99) = 1 - 29,99 / 67,83 ≈ 0.558; the Spanish promo below
        // gives 1 - 3,99 / (3 × 1,99) ≈ 0.332, so 33%.
        promo("29,99", 56, 6, 17);
        a.onClickClose(null);
        tap(a.findViewById(R.id.hm_btn_lang));
        thumb(1);
        promo("3.99", 33, 1, 3);
    }

    void promo(String price, int off, int colls, int videos) {
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("promo") instanceof PromoFragment);
        assertTrue(text(R.id.pr_btn_buy).endsWith(price));
        assertEquals(context.getString(R.string.pr_desconto, off), text(R.id.pr_desconto));
        assertEquals(context.getString(R.string.pr_coll_desc, colls, videos), text(R.id.pr_coll_desc));
        buy(R.id.pr_btn_buy);
    }

    /** ShopFragment shows single, collection and promo prices with discounts; each button buys its own id. */
    @Test
    public void shopBuysEachOwnId() {
        BillingClient.approvePurchasesForTests(true);
        start();
        Bundle b = new Bundle();
        b.putParcelable("product", ZUProductManager.getInstance().getProductWithID(ID + "vamosbrincar.escondeesconde"));
        ShopFragment f = new ShopFragment();
        f.setArguments(b);
        a.openFragment(f, "shop", true);
        ShadowLooper.idleMainLooper();
        assertTrue(text(R.id.sh_btn_buy).endsWith("3,99"));
        assertTrue(text(R.id.sh_btn_buy_coll).endsWith("7,99"));
        assertTrue(text(R.id.sh_btn_buy_all).endsWith("29,99"));
        // 33% is 1 - 7,99 / (3 × 3,99) = 1 - 7,99 / 11,97 ≈ 0.333.
        assertEquals("3 vídeos com 33% de desconto", text(R.id.sh_coll_desc));
        assertEquals("17 vídeos com 56% de desconto", text(R.id.sh_all_coll_desc));
        buy(R.id.sh_btn_buy);
        // Each check pairs a newly bought id with one the next button will sell, so a button that
        // bought more than its own product fails here.
        assertTrue(bought("vamosbrincar.escondeesconde") && !bought("vamosbrincar.bolhas"));
        buy(R.id.sh_btn_buy_coll);
        assertTrue(bought("vamosbrincar.bolhas") && !bought("pecompe.sapatonovo"));
        buy(R.id.sh_btn_buy_all);
        assertTrue(bought("pecompe.sapatonovo") && !bought("venabailar.asaltar"));
    }

    /** Rule: a billing disconnect closes the shop. */
    @Test
    public void disconnectClosesFragments() {
        start();
        thumb(1);
        // Posted like every stub answer, so nothing closes until the looper is idled.
        ZUBillingFragment.billingClient.disconnectForTests();
        ShadowLooper.idleMainLooper();
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.GONE, overlay().getVisibility());
    }
}

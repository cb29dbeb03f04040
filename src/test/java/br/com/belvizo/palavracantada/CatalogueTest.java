/*
 * Checks the product catalogue that ZUProductManager builds: collections per language, purchased
 * totals, promo counts and Parcelable round-tripping, then activation, free and downloaded
 * products, and favourites. Every test reaches the same singleton managers through pm() and p(),
 * which add the package prefix to short ids. Catalogues are compared as plain id lists built by
 * ids(). Tests that call restart() then check which activations and favourites recorded before it
 * can still be seen after it.
 */
package br.com.belvizo.palavracantada;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.models.managers.ZUFavoriteManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CatalogueTest extends AppTest {

    /**
     * Shared prefix of every product and collection id; p() and the expected lists append a short
     * id such as "clipes.estrela" to it.
     */
    private static final String ID = "br.com.belvizo.palavracantada.";

    private static ZUProductManager pm() {
        return ZUProductManager.getInstance();
    }

    private static ZUProduct p(String id) {
        return pm().getProductWithID(ID + id);
    }

    /**
     * Turns a mixed list into ids so assertEquals compares strings; any element that is not a
     * ZUProduct is cast to ZUCollection, so another type would throw ClassCastException.
     */
    private static List<String> ids(List<?> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (Object o : list) ids.add(o instanceof ZUProduct ? ((ZUProduct) o).getProductID() : ((ZUCollection) o).getCollectionID());
        return ids;
    }

    /** A Portuguese device: language pt, collections of each language in order, totals, parcelling. */
    @Test
    public void catalogue() {
        assertEquals("pt", Application.mLanguage);
        List<String> pt = new ArrayList<>();
        // Expected Portuguese collections in display order: six short names split on spaces, each
        // given the ID prefix.
        for (String c : "vemdancarcomagente pecompe paulecoesandreca clipes cantigasderoda vamosbrincar".split(" ")) pt.add(ID + c);
        ArrayList<ZUCollection> collections = pm().collectionsWithLanguage("pt");
        assertEquals(pt, ids(collections));
        assertEquals(Arrays.asList(ID + "venabailar"), ids(pm().collectionsWithLanguage("es")));
        // Index 1 is pecompe: four products in all, one counted by the true variant; the
        // activation test shows that variant reaching 4 once the whole collection is activated, so
        // it counts purchased products.
        assertEquals(4, collections.get(1).getTotalProducts(false));
        assertEquals(1, collections.get(1).getTotalProducts(true));
        assertEquals(17, p("pecompe.pezinho").getPromo().getTotalProducts());

        // Round-trips a product through a Bundle and a Parcel; assertSame requires the unparcelled
        // value to be the manager's own instance, not merely an equal copy.
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", p("clipes.estrela"));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without this readBundle would begin at the end of
        // the written data.
        parcel.setDataPosition(0);
        // Passes the product's class loader so the Bundle can rebuild the ZUProduct entry when it
        // is read.
        Bundle back = parcel.readBundle(ZUProduct.class.getClassLoader());
        assertSame(p("clipes.estrela"), back.getParcelable("product"));
    }

    /** A Spanish device: language es; its promo, not pt's, unlocks Spanish products and stops the promo. */
    @Test
    @Config(qualifiers = "es-w640dp-h360dp-land")
    public void spanishPromo() {
        assertEquals("es", Application.mLanguage);
        // On a Spanish device the Portuguese promo id leaves the promo offer showing; only
        // promo.es clears it and unlocks the venabailar products.
        pm().activateProductWithID(ID + "promo.pt", false);
        assertTrue(pm().shouldShowPromo());
        pm().activateProductWithID(ID + "promo.es", false);
        assertFalse(pm().shouldShowPromo());
        assertTrue(p("venabailar.asaltar").isPurchased() && p("venabailar.lunabaila").isPurchased());
    }

    /** Home's locked tile unlocks on activation; a product or a collection id unlocks just that; saved ones outlive a restart. */
    @Test
    public void activation() throws Exception {
        // Marks the tutorial as seen, with a synchronous commit, so the activity built next opens
        // on home rather than onboarding.
        context.getSharedPreferences(context.getPackageName(), 0).edit()
                .putBoolean(context.getPackageName() + ".seenTutorial", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work so home's tiles exist before they are looked up.
        ShadowLooper.idleMainLooper();
        // Second tile of the collection shown at start, vamosbrincar; the escondeesconde
        // activation below is what hides its lock.
        View lock = ((ViewGroup) activity.findViewById(R.id.hm_videos_container)).getChildAt(1).findViewById(R.id.hm_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        pm().activateProductWithID(ID + "vamosbrincar.escondeesconde", true);
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertFalse(p("vamosbrincar.bolhas").isPurchased());
        // A collection id unlocks all four pecompe products but nothing in another collection, and
        // the promo offer stays.
        pm().activateProductWithID(ID + "pecompe", false);
        assertEquals(4, pm().collectionsWithLanguage("pt").get(1).getTotalProducts(true));
        assertFalse(p("clipes.trenzinho").isPurchased());
        assertTrue(pm().shouldShowPromo());
        // After the restart escondeesconde, activated with true, is still purchased, while
        // pecompe's sapatonovo from the false activation is not.
        restart();
        assertTrue(p("vamosbrincar.escondeesconde").isPurchased());
        assertFalse(p("pecompe.sapatonovo").isPurchased());
    }

    /** Free products start purchased; playable = purchased and downloaded; downloaded = file present. */
    @Test
    public void playableAndDownloaded() throws Exception {
        // Creates empty files at the download paths; a file merely existing is enough to count as
        // downloaded, and createNewFile must return true so a leftover file fails the test.
        for (ZUProduct product : new ZUProduct[]{p("vamosbrincar.acorda"), p("clipes.trenzinho")}) {
            java.io.File file = ZUDownloadManager.getInstance().fileForProduct(product);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        assertTrue(p("vamosbrincar.acorda").isPurchased());
        // trenzinho is downloaded but not purchased, so only acorda is playable; the downloaded
        // list holds both, clipes first, matching the collection order checked in catalogue().
        assertEquals(Arrays.asList(ID + "vamosbrincar.acorda"), ids(pm().playableProducts()));
        assertEquals(Arrays.asList(ID + "clipes.trenzinho", ID + "vamosbrincar.acorda"), ids(pm().downloadedProducts()));
    }

    /** Favourites keep the user's order through add, remove and move, and survive a restart. */
    @Test
    public void favourites() throws Exception {
        ZUFavoriteManager fm = ZUFavoriteManager.getInstance();
        // estrela is added twice yet appears once at the end: [estrela, pezinho, acorda,
        // palmitas], remove pezinho gives [estrela, acorda, palmitas], move 0 to 2 gives [acorda,
        // palmitas, estrela]; had the repeat moved estrela to the end, the result would differ.
        for (String id : new String[]{"clipes.estrela", "pecompe.pezinho", "vamosbrincar.acorda", "venabailar.palmitas", "clipes.estrela"}) fm.addFavorite(p(id));
        fm.removeFavorite(p("pecompe.pezinho"));
        fm.moveFavorite(0, 2);
        restart();
        // Fetches the singleton again after the restart instead of reusing the earlier reference.
        fm = ZUFavoriteManager.getInstance();
        assertEquals(Arrays.asList(ID + "vamosbrincar.acorda", ID + "venabailar.palmitas", ID + "clipes.estrela"), ids(fm.defaultProductList()));
        assertFalse(fm.isProductFavorite(p("pecompe.pezinho")));
    }
}

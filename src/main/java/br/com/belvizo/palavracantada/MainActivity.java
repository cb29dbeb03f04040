/*
 * Runs the home screen, which lists video products by collection and language and offers a
 * collection of drawing games. Large tablets use two ViewPagers, one per language. Other devices
 * rebuild a horizontal list of product views each time a collection is chosen. The inherited
 * activeCollection holds the selected collection (1 to 6, or 0 for the game collection). It sets
 * where the cursor image sits, which tablet title is shown and which pager page is current. Each
 * onResume runs setupInterface, which shows the language tabs and then loads either the game
 * collection or the active collection.
 */
package br.com.belvizo.palavracantada;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.ZUFinder;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;
import br.com.belvizo.palavracantada.adapters.HomePagerAdapter;
import br.com.belvizo.palavracantada.fragments.PromoFragment;
import br.com.belvizo.palavracantada.fragments.ShopFragment2;
import br.com.belvizo.palavracantada.game.GameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ZUMainActivity {

    /**
     * Set to true only when a drawing thumbnail starts GameActivity, and cleared in onStart.
     * onPause uses it to tell a switch into the game apart from other pauses.
     */
    public boolean isGonnaRunGamePlay;
    /**
     * Portuguese pager with seven pages. It stays null until setUpViewPager runs, and
     * loadCollection relies on that null to detect the first pass on a large tablet.
     */
    ViewPager mViewPager;
    /**
     * Spanish pager with two pages, created together with mViewPager in setUpViewPager.
     */
    ViewPager mViewPagerEs;
    private HomePagerAdapter pagerAdapterEs;
    /**
     * Number of drawing slots. loadGameCollection looks up the drawables hm_th_draw1..18 and
     * ga_draw1..18 by name.
     */
    private final int qtdDrawImages = 18;
    /**
     * Drawings whose 1-based index is at most this stay unlocked while the promo is active. With
     * 1, only the first drawing can be opened.
     */
    private final int qtdGamesFree = 1;
    /**
     * Passed as exit and popExit to setCustomAnimations in openFragment, while slideUpAnimation is
     * passed as enter and popEnter.
     */
    int slideDownAnimation = R.anim.anim_out;
    int slideUpAnimation = R.anim.anim_in;
    private HomePagerAdapter pagerAdapter;
    /**
     * False on the first phone-layout load and after a language switch, so that load skips the
     * cursor animation. Later loads of the phone layout animate the cursor to the new tab.
     */
    private boolean animateCollectionCursor = false;
    /**
     * Set when a game is launched. While it is true, setupInterface does not reset
     * activeCollection, and it reloads the game collection when activeCollection is 0.
     */
    public boolean backFromGame = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, so onPause plays the background sound only if a game was
        // launched since the last start.
        isGonnaRunGamePlay = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive mode and the whole interface are reapplied on every resume. This also lets
        // drawings saved during a game show up as thumbnails through loadImageFromStorage.
        enableImmersiveMode(getWindow().getDecorView());
        setupInterface();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The cursor is placed here without animation, once the window has focus and the tabs have
        // positions to read. Case 0 has no branch, so for the game collection the cursor stays
        // where it was but is still made visible.
        if (hasFocus) {
            switch (activeCollection) {
                case 1:
                    findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_1).getX());
                    findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_1).getY());
                    break;
                case 2:
                    findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_2).getX());
                    findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_2).getY());
                    break;
                case 3:
                    findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_3).getX());
                    findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_3).getY());
                    break;
                case 4:
                    findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_4).getX());
                    findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_4).getY());
                    break;
                case 5:
                    findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_5).getX());
                    findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_5).getY());
                    break;
                case 6:
                    findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_6).getX());
                    findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_6).getY());
                    break;
            }

            findViewById(R.id.coll_selected).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reached when leaving for GameActivity: the background sound is started as the home
        // screen pauses.
        if (isGonnaRunGamePlay) {
            ZUSoundManager.getInstance().playBG();
        }
    }

    /**
     * Runs on each resume. It restores language buttons, collection tabs, the collection contents
     * and the more-apps button for Application.mLanguage.
     */
    private void setupInterface() {
        // On a first visit, the last collection for the language is selected by using the
        // collection count as a 1-based index. For example, 6 Portuguese collections give
        // activeCollection 6.
        if (activeCollection == 0 && !backFromGame) {
            activeCollection = ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage).size();
        }

        //SETTING LANGUAGE BUTTONS
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // Tablets have separate pt and es buttons with a selected state. Phones have one
            // button whose background shows the current language.
            if (Application.mLanguage.equals("pt")) {
                findViewById(R.id.hm_btn_lang_pt).setSelected(true);
                findViewById(R.id.hm_btn_lang_es).setSelected(false);
            } else {
                findViewById(R.id.hm_btn_lang_pt).setSelected(false);
                findViewById(R.id.hm_btn_lang_es).setSelected(true);
            }
        } else {
            if (Application.mLanguage.equals("pt")) {
                findViewById(R.id.hm_btn_lang).setBackgroundResource(R.drawable.hm_btn_language_pt);
            } else {
                findViewById(R.id.hm_btn_lang).setBackgroundResource(R.drawable.hm_btn_language_es);
            }
        }

        // Tabs are shown or hidden before the contents load, so the cursor and lists match the
        // current language.
        loadCollectionButtons();
        // The game collection is reloaded only when returning from a game with the game tab still
        // active. Every other case loads the regular collection.
        if (activeCollection == 0 && backFromGame) {
            loadGameCollection();
        } else {
            loadCollection();
        }

        // Reads the language from ZUConfigManager rather than Application.mLanguage. Any value
        // other than "pt" or "es" leaves the button background unchanged.
        switch (ZUConfigManager.getInstance().getCurrentLanguage()) {
            case "pt":
                findViewById(R.id.hm_btn_moreApps).setBackgroundResource(R.drawable.hm_btn_moreapps_pt);
                break;
            case "es":
                findViewById(R.id.hm_btn_moreApps).setBackgroundResource(R.drawable.hm_btn_moreapps_es);
                break;
        }
    }

    /**
     * Spanish shows only the first collection tab and Portuguese shows all six. The cursor is then
     * brought to the front so it draws above the tabs.
     */
    private void loadCollectionButtons() {
        if (Application.mLanguage.equals("es")) {
            findViewById(R.id.hm_coll_1).setVisibility(View.VISIBLE);
            findViewById(R.id.hm_coll_2).setVisibility(View.GONE);
            findViewById(R.id.hm_coll_3).setVisibility(View.GONE);
            findViewById(R.id.hm_coll_4).setVisibility(View.GONE);
            findViewById(R.id.hm_coll_5).setVisibility(View.GONE);
            findViewById(R.id.hm_coll_6).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hm_coll_1).setVisibility(View.VISIBLE);
            findViewById(R.id.hm_coll_2).setVisibility(View.VISIBLE);
            findViewById(R.id.hm_coll_3).setVisibility(View.VISIBLE);
            findViewById(R.id.hm_coll_4).setVisibility(View.VISIBLE);
            findViewById(R.id.hm_coll_5).setVisibility(View.VISIBLE);
            findViewById(R.id.hm_coll_6).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.coll_selected).bringToFront();
    }

    @Override
    public void loadCollection() {

        // The pagers already exist, so the mapped page is shown. For Portuguese the page is 6
        // minus activeCollection, so collection 2 gives page 4. For Spanish the page is 1 minus
        // activeCollection. Cases 2 to 6 always move mViewPager, whatever the language.
        if (getResources().getBoolean(R.bool.is_large_tablet) && mViewPager != null) {

            switch (activeCollection) {
                case 0:
                    if (Application.mLanguage.equals("pt")) {
                        mViewPager.setCurrentItem(6, true);
                    } else {
                        mViewPagerEs.setCurrentItem(1, true);
                    }
                    break;

                case 1:
                    if (Application.mLanguage.equals("pt")) {
                        mViewPager.setCurrentItem(5, true);
                    } else {
                        mViewPagerEs.setCurrentItem(0, true);
                    }
                    break;
                case 2:
                    mViewPager.setCurrentItem(4, true);
                    break;
                case 3:
                    mViewPager.setCurrentItem(3, true);
                    break;
                case 4:
                    mViewPager.setCurrentItem(2, true);
                    break;
                case 5:
                    mViewPager.setCurrentItem(1, true);
                    break;
                case 6:
                    mViewPager.setCurrentItem(0, true);
                    break;
            }
        } else if (getResources().getBoolean(R.bool.is_large_tablet)) {
            setUpViewPager();
        } else {
            // On phones, activeCollection is used as a 1-based index into the language's
            // collections. For example, activeCollection 3 reads collections.get(2).
            ArrayList<ZUCollection> collections = ZUProductManager.getInstance().collectionsWithLanguage(Application.mLanguage);

            List<ZUProduct> products = null;
            // If activeCollection is 0 or past the list size, get throws and the catch falls back
            // to the first collection. An empty list would make the fallback throw as well.
            try {
                products = ZUProductManager.getInstance().productsWithCollection(collections.get(activeCollection - 1));
            } catch (Exception e) {
                products = ZUProductManager.getInstance().productsWithCollection(collections.get(0));
                e.printStackTrace();
            }

            LinearLayout layout = findViewById(R.id.hm_videos_container);
            // Previous product views are removed and the scroll is reset to the start, so each
            // load begins at the first item.
            layout.removeAllViews();
            ((HorizontalScrollView) ZUFinder.findViewById(this, R.id.hm_horizontal_scroll)).fullScroll(View.FOCUS_LEFT);

            for (ZUProduct product : products) {
                // Each product gets its own view whose click listener sends shop taps to openShop
                // and play taps to openVideo.
                ZUProductView view = new ProductView(this, product);
                view.onProductClickListener = new ZUProductView.OnProductClickListener() {
                    @Override
                    public void openShopWithProduct(ZUProduct product) {
                        openShop(product);
                    }

                    @Override
                    public void openVideoWithProduct(ZUProduct product) {
                        openVideo(product);
                    }
                };
                layout.addView(view);

            }

            // Skipped once after a fresh start or a language switch, then enabled for the next
            // phone-layout load.
            if (animateCollectionCursor) {
                animateCollectionIndicator();
            } else {
                animateCollectionCursor = true;
            }
        }
    }

    /**
     * Products from a Spanish collection open the promo fragment. Others open ShopFragment2 with
     * the product passed as a Parcelable under "product". The tag lets openFragment ignore
     * repeated taps.
     */
    @Override
    protected void openShop(ZUProduct product) {

        if (product.getCollection().getLanguage().equals("es")) {
            openFragment(new PromoFragment(), "promo", true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("product", product);
            Fragment frag = new ShopFragment2();
            frag.setArguments(bundle);
            openFragment(frag, "newShopFragment", true);
        }
    }

    /**
     * Same branching as openShop, but public so fragments can open the shop for a product.
     */
    public void openShopFromFrag(ZUProduct product) {
        if (product.getCollection().getLanguage().equals("es")) {
            openFragment(new PromoFragment(), "promo", true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("product", product);
            Fragment frag = new ShopFragment2();
            frag.setArguments(bundle);
            openFragment(frag, "newShopFragment", true);
        }
    }

    /**
     * Shows the drawing games. On a large tablet with pagers it turns to the game page (6 for
     * Portuguese, 1 for Spanish) and refreshes both adapters. There activeCollection is left for
     * onPageSelected to set to 0, which happens only if the page actually changes.
     */
    private void loadGameCollection() {

        if (getResources().getBoolean(R.bool.is_large_tablet) && mViewPager != null) {

            if (Application.mLanguage.equals("pt")) {
                mViewPager.setCurrentItem(6, true);
            } else {
                mViewPagerEs.setCurrentItem(1, true);
            }

            // Both adapters exist together, because setUpViewPager creates them in the same call.
            pagerAdapter.update();
            pagerAdapterEs.update();

        } else {

            // On phones the game collection is selected directly and the list is rebuilt from the
            // drawing slots.
            activeCollection = 0;
            LinearLayout layout = findViewById(R.id.hm_videos_container);
            layout.removeAllViews();
            List<Integer> thumbIds = new ArrayList<>();

            for (int i = 1; i <= qtdDrawImages; i++) {
                // Resolves names at runtime. A missing drawable gives id 0.
                int thumbId = getResources().getIdentifier("hm_th_draw" + i, "drawable", getPackageName());
                // The game drawable id doubles as the file name of a saved drawing ("<id>.jpg" in
                // imageDir), which ties each thumbnail to the drawing the game saved.
                int gameId = getResources().getIdentifier("ga_draw" + i, "drawable", getPackageName());
                View view = getLayoutInflater().inflate(R.layout.product_game_view, layout, false);

                // a saved drawing replaces the default thumbnail
                Bitmap bitmap = loadImageFromStorage(gameId);
                // A saved drawing is shown on a white background. Without one, the default
                // thumbnail is used.
                if (bitmap != null) {
                    ((ImageView) view.findViewById(R.id.hm_thumb)).setImageBitmap(bitmap);
                    view.findViewById(R.id.relative_thumb).setBackgroundResource(R.drawable.white_rectangle);
                } else {
                    thumbIds.add(thumbId);
                    ((ImageView) view.findViewById(R.id.hm_thumb)).setImageResource(thumbId);
                }

                // Holds the 1-based drawing number, which the click listener sends to GameActivity
                // as the "imageNumber" extra.
                view.findViewById(R.id.hm_thumb).setTag(i);

                // While the promo is active, drawings 2 to 18 show a lock and open the promo modal
                // instead of the game.
                if (ZUProductManager.getInstance().shouldShowPromo() && i > qtdGamesFree) {
                    view.findViewById(R.id.hm_lock).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.hm_thumb).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openPromoModal();
                        }
                    });
                } else {
                    view.findViewById(R.id.hm_thumb).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ZUSoundManager.getInstance().playOpen();
                            // Both flags are set before starting the game, so onPause plays the
                            // background sound and the next setupInterface reopens the game
                            // collection.
                            backFromGame = true;
                            isGonnaRunGamePlay = true;
                            Intent gameIntent = new Intent(MainActivity.this, GameActivity.class);
                            gameIntent.putExtra("imageNumber", (int) view.getTag());
                            startActivity(gameIntent);
                        }
                    });
                }

                layout.addView(view);
            }

            ((HorizontalScrollView) ZUFinder.findViewById(this, R.id.hm_horizontal_scroll)).fullScroll(View.FOCUS_LEFT);
        }
    }

    /**
     * Builds both language pagers, links page changes to activeCollection and shows only the pager
     * for the current language.
     */
    private void setUpViewPager() {

        /*BRASIL ================================*/

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this, 7);

        mViewPager = findViewById(R.id.tabletPager);
        mViewPager.setAdapter(pagerAdapter);
        // With a limit of 7 on 7 pages, every page fragment stays alive while swiping.
        mViewPager.setOffscreenPageLimit(7);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Pages run in reverse order of collections: activeCollection is 6 minus the
                // position, so page 0 is collection 6 and page 6 is the game collection (0).
                switch (position) {
                    case 0:
                        activeCollection = 6;
                        break;
                    case 1:
                        activeCollection = 5;
                        break;
                    case 2:
                        activeCollection = 4;
                        break;
                    case 3:
                        activeCollection = 3;
                        break;
                    case 4:
                        activeCollection = 2;
                        break;
                    case 5:
                        activeCollection = 1;
                        break;
                    case 6:
                        activeCollection = 0;
                        break;
                }
                // Each page change moves the cursor and, on tablets, swaps the title image.
                animateCollectionIndicator();
            }
        });


        /* HISPANO AMERICA============================*/

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapterEs = new HomePagerAdapter(getSupportFragmentManager(), this, 2);

        mViewPagerEs = findViewById(R.id.tabletPager2);
        mViewPagerEs.setAdapter(pagerAdapterEs);
        mViewPagerEs.setOffscreenPageLimit(2);
        mViewPagerEs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 is the single Spanish collection and page 1 is the game collection.
                switch (position) {
                    case 0:
                        activeCollection = 1;
                        break;
                    case 1:
                        activeCollection = 0;
                        break;
                }
                animateCollectionIndicator();
            }
        });

        // Only the current language's pager is visible. onClickLanguage repeats this swap when the
        // language changes.
        if (getResources().getBoolean(R.bool.is_large_tablet)) {

            if (Application.mLanguage.equals("pt")) {
                mViewPager.setVisibility(View.VISIBLE);
                mViewPagerEs.setVisibility(View.GONE);
            } else {
                mViewPagerEs.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }
        }

        // Places the cursor and title for the activeCollection value set before the pagers were
        // built.
        animateCollectionIndicator();
    }

    /**
     * Animates the cursor to the tab for activeCollection, with 0 using the game tab. Values
     * outside 0 to 6 leave it in place.
     */
    private void animateCollectionIndicator() {
        switch (activeCollection) {
            case 0:
                // View.animate() returns the view's single ViewPropertyAnimator, so the x and y
                // targets set by the two calls run together.
                findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_game).getX());
                findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_game).getY());
                break;
            case 1:
                findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_coll_1).getX());
                findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_coll_1).getY());
                break;
            case 2:
                findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_coll_2).getX());
                findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_coll_2).getY());
                break;
            case 3:
                findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_coll_3).getX());
                findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_coll_3).getY());
                break;
            case 4:
                findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_coll_4).getX());
                findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_coll_4).getY());
                break;
            case 5:
                findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_coll_5).getX());
                findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_coll_5).getY());
                break;
            case 6:
                findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_coll_6).getX());
                findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_coll_6).getY());
                break;
        }

        // Only on tablets: the title fades out over 300 ms, the image is swapped at once, and a
        // second alpha animation with a 400 ms start delay brings it back to full opacity.
        if (getResources().getBoolean(R.bool.is_tablet)) {

            findViewById(R.id.hm_collection_name).animate().alpha(0.0f).setDuration(300);
            switch (activeCollection) {
                case 0:
                    ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_pinteedesenhe);
                    findViewById(R.id.hm_collection_name).animate().alpha(1.0f).setDuration(300).setStartDelay(400);
                    break;
                case 1:

                    // Collection 1 is the only one shared by both languages, so its title image
                    // depends on the language.
                    if (Application.mLanguage.equals("pt")) {
                        ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_vemdancarcomagente);
                    } else {
                        ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_venabailar);
                    }
                    findViewById(R.id.hm_collection_name).animate().alpha(1.0f).setDuration(300).setStartDelay(400);
                    break;
                case 2:
                    ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_pecompe);
                    findViewById(R.id.hm_collection_name).animate().alpha(1.0f).setDuration(300).setStartDelay(400);
                    break;
                case 3:
                    ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_paulecoesandreca);
                    findViewById(R.id.hm_collection_name).animate().alpha(1.0f).setDuration(300).setStartDelay(400);
                    break;
                case 4:
                    ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_clipes);
                    findViewById(R.id.hm_collection_name).animate().alpha(1.0f).setDuration(300).setStartDelay(400);
                    break;
                case 5:
                    ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_cantigasderoda);
                    findViewById(R.id.hm_collection_name).animate().alpha(1.0f).setDuration(300).setStartDelay(400);
                    break;
                case 6:
                    ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_vamosbrincar);
                    findViewById(R.id.hm_collection_name).animate().alpha(1.0f).setDuration(300).setStartDelay(400);
                    break;
            }
        }
    }

    /**
     * Reads "<checkId>.jpg" from the app-private directory returned by getDir("imageDir"). A
     * missing file throws FileNotFoundException, an IOException, so the method returns null.
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    public Bitmap loadImageFromStorage(int checkId) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        Bitmap bitmap = null;

        try {
            String pathName = directory.getAbsolutePath();
            File file = new File(pathName, checkId + ".jpg");
            FileInputStream fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }

    /**
     * Switches between "pt" and "es" and selects that language's default collection: 1 for
     * Spanish, 6 for Portuguese. On tablets the title image is swapped here directly.
     */
    @Override
    public void onClickLanguage(View view) {

        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (Application.mLanguage.equals("pt")) {
                Application.mLanguage = "es";
                findViewById(R.id.hm_btn_lang_pt).setSelected(false);
                findViewById(R.id.hm_btn_lang_es).setSelected(true);
                activeCollection = 1;
                ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_venabailar);
            } else {
                Application.mLanguage = "pt";
                findViewById(R.id.hm_btn_lang_pt).setSelected(true);
                findViewById(R.id.hm_btn_lang_es).setSelected(false);
                activeCollection = 6;
                ((ImageView) findViewById(R.id.hm_collection_name)).setImageResource(R.drawable.hm_title_vamosbrincar);
            }
        } else {
            if (Application.mLanguage.equals("pt")) {
                Application.mLanguage = "es";
                findViewById(R.id.hm_btn_lang).setBackgroundResource(R.drawable.hm_btn_language_es);
                activeCollection = 1;
            } else {
                Application.mLanguage = "pt";
                findViewById(R.id.hm_btn_lang).setBackgroundResource(R.drawable.hm_btn_language_pt);
                activeCollection = 6;
            }
        }

        // Makes the phone-layout loadCollection below skip its cursor animation. The delayed
        // runnable places the cursor instead.
        animateCollectionCursor = false;

        // On large tablets this assumes setUpViewPager has already run, since both pagers are
        // dereferenced.
        if (getResources().getBoolean(R.bool.is_large_tablet)) {

            if (Application.mLanguage.equals("pt")) {
                mViewPager.setVisibility(View.VISIBLE);
                mViewPagerEs.setVisibility(View.GONE);
            } else {
                mViewPagerEs.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }
        }

        loadCollectionButtons();
        loadCollection();

        // The tabs were just shown or hidden, so their positions are read after a 100 ms delay
        // rather than immediately. The cursor then jumps to the new tab without animating.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Check for collection tabs layout
                switch (activeCollection) {
                    case 1:
                        findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_1).getX());
                        findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_1).getY());
                        break;
                    case 2:
                        findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_2).getX());
                        findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_2).getY());
                        break;
                    case 3:
                        findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_3).getX());
                        findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_3).getY());
                        break;
                    case 4:
                        findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_4).getX());
                        findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_4).getY());
                        break;
                    case 5:
                        findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_5).getX());
                        findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_5).getY());
                        break;
                    case 6:
                        findViewById(R.id.coll_selected).setX(findViewById(R.id.hm_coll_6).getX());
                        findViewById(R.id.coll_selected).setY(findViewById(R.id.hm_coll_6).getY());
                        break;
                }
            }
        }, 100);
        ZUSoundManager.getInstance().playOpen();
    }

    @Override
    public void onClickCollection(View view) {
        // After the base class handles the tap, the cursor and title follow whatever
        // activeCollection now holds.
        super.onClickCollection(view);
        animateCollectionIndicator();
        ZUSoundManager.getInstance().playOpen();
    }

    /**
     * The cursor is sent to the game tab directly instead of through animateCollectionIndicator.
     * On a large tablet, activeCollection may not be 0 yet at this point.
     */
    public void onClickGame(View view) {
        loadGameCollection();
        ZUSoundManager.getInstance().playOpen();
        findViewById(R.id.coll_selected).animate().x(findViewById(R.id.hm_game).getX());
        findViewById(R.id.coll_selected).animate().y(findViewById(R.id.hm_game).getY());
    }

    @Override
    public void onClickMoreApps(View view) {
        ZUSoundManager.getInstance().playOpen();
        super.onClickMoreApps(view);
    }

    @Override
    public void openFragment(Fragment mFrag, String tag, boolean isBackstack) {
        // If a fragment with this tag is already attached, nothing happens, so a double tap cannot
        // stack two copies. commitAllowingStateLoss lets the commit run even after the state has
        // been saved, without throwing.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (isBackstack) ft.addToBackStack(tag);
            ft.setCustomAnimations(slideUpAnimation, slideDownAnimation, slideUpAnimation, slideDownAnimation);
            ft.replace(R.id.fragContainer, mFrag, tag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Public entry point so fragments can start a video through this activity.
     */
    public void openVideoFromFragment(ZUProduct product) {
        openVideo(product);
    }

    /**
     * Left empty, so calls to it from the base class do nothing here.
     */
    @Override
    public void openConsentForm() {

    }

    /**
     * Left empty, so no shop opens on resume from this hook.
     */
    @Override
    public void openShopOnResume() {

    }
}

/*
 * Builds one home-screen collection grid, either video products or drawing games, spread over four
 * containers of up to six items each. onCreate reads the mode, the 1-based collection number and
 * the language from the arguments, and onCreateView then fills the containers. Product taps are
 * forwarded to MainActivity to open the shop or a video. Game thumbnails either open the promo
 * modal when locked or start GameActivity with the drawing number. The host activity is cast to
 * MainActivity throughout, so it must be one. updateContent rebuilds only the game grid.
 */
package br.com.belvizo.palavracantada.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;
import br.com.belvizo.palavracantada.Application;
import br.com.belvizo.palavracantada.MainActivity;
import br.com.belvizo.palavracantada.ProductView;
import br.com.belvizo.palavracantada.R;
import br.com.belvizo.palavracantada.game.GameActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeCollectionsFragment extends Fragment {
    /**
     * Drawings are numbered 1 to 18 and matched by name to the drawables hm_th_draw1..18 and
     * ga_draw1..18.
     */
    private final int qtdDrawImages = 18; // Quantidade de desenhos disponíveis
    /**
     * While the promo is active, drawings numbered above this count are locked; with 1, only
     * drawing 1 stays playable.
     */
    private final int qtdGamesFree = 1; // Contador de jogos gratuitos

    private boolean gameCollection;
    private int activeCollection;
    private LinearLayout videosContainer;
    private LinearLayout videosContainer2;
    private LinearLayout videosContainer3;
    private LinearLayout videosContainer4;
    private String lang;

    public HomeCollectionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            gameCollection = bundle.getBoolean("isGameCollection");
            // collectionNumber is 1-based. A missing key yields 0, which loadVideosCollection
            // turns into index -1, and the exception then falls back to the first collection.
            activeCollection = bundle.getInt("collectionNumber");
            // If the bundle lacks "language", the app-wide Application.mLanguage is used instead.
            lang = bundle.getString("language", Application.mLanguage);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_home_collections, container, false);

        videosContainer = view.findViewById(R.id.hm_videos_container);
        videosContainer2 = view.findViewById(R.id.hm_videos_container2);
        videosContainer3 = view.findViewById(R.id.hm_videos_container3);
        videosContainer4 = view.findViewById(R.id.hm_videos_container4);

        // Both loaders use the containers looked up just above, so they must run after those
        // lookups.
        if (!gameCollection) {
            loadVideosCollection();
        } else {
            loadGameCollection();
        }

        return view;
    }

    private void loadVideosCollection(){
        ArrayList<ZUCollection> collections = ZUProductManager.getInstance().collectionsWithLanguage(lang);

        List<ZUProduct> products;
        try {
            // Collection number 3 reads index 2. Any exception, such as an out-of-range index,
            // falls back to the first collection. If the list is empty, get(0) throws again and
            // that exception is not caught.
            products = ZUProductManager.getInstance().productsWithCollection(collections.get(activeCollection-1));
        } catch (Exception e) {
            products = ZUProductManager.getInstance().productsWithCollection(collections.get(0));
            e.printStackTrace();
        }

        // Clearing first stops a rebuild from appending duplicate views.
        videosContainer.removeAllViews();
        videosContainer2.removeAllViews();
        videosContainer3.removeAllViews();
        videosContainer4.removeAllViews();
        int index = 1;

        // More than 12 products show the third container, and more than 18 also the fourth. Twelve
        // or fewer hide both. The first two containers keep their layout visibility.
        if(products.size() > 12){
            videosContainer3.setVisibility(View.VISIBLE);
            if(products.size() > 18){
                videosContainer4.setVisibility(View.VISIBLE);
            }
        } else {
            videosContainer3.setVisibility(View.GONE);
            videosContainer4.setVisibility(View.GONE);
        }

        for (ZUProduct product : products) {

            // Each product gets its own view and listener, and both callbacks cast the host
            // activity to MainActivity.
            final ProductView productView = new ProductView(getActivity(), product);

            productView.onProductClickListener = new ZUProductView.OnProductClickListener() {

                @Override
                public void openShopWithProduct(ZUProduct product) {
                    ((MainActivity) HomeCollectionsFragment.this.getActivity()).openShopFromFrag(product);
                }

                @Override
                public void openVideoWithProduct(ZUProduct product) {
                    ((MainActivity) HomeCollectionsFragment.this.getActivity()).openVideoFromFragment(product);
                }
            };

            // index starts at 1, so items 1–6 go to the first container, 7–12 to the second, 13–18
            // to the third and the rest to the fourth. For example, the 14th product lands in
            // container 3.
            if (index <= 6) {
                videosContainer.addView(productView);
            } else if(index <= 12) {
                videosContainer2.addView(productView);
            } else if (index <= 18) {
                videosContainer3.addView(productView);
            } else {
                videosContainer4.addView(productView);
            }
            index++;
        }
    }

    private void loadGameCollection() {
        videosContainer.removeAllViews();
        videosContainer2.removeAllViews();
        videosContainer3.removeAllViews();
        videosContainer4.removeAllViews();
        // The game grid has exactly 18 drawings, so three containers suffice and the fourth stays
        // hidden.
        videosContainer.setVisibility(View.VISIBLE);
        videosContainer2.setVisibility(View.VISIBLE);
        videosContainer3.setVisibility(View.VISIBLE);
        videosContainer4.setVisibility(View.GONE);

        List<Integer> thumbIds = new ArrayList<>();
        for (int i = 1; i <= qtdDrawImages; i++) {
            int imageResource;
            View gameProductView;
            String resName = "hm_th_draw"+i;
            String gameResName = "ga_draw"+i;
            // getIdentifier returns 0 when no drawable with that name exists in the package.
            imageResource = this.getResources().getIdentifier(resName, "drawable", this.getActivity().getPackageName());
            int gameImageResource = this.getResources().getIdentifier(gameResName, "drawable", this.getActivity().getPackageName());
            // Inflating with the target parent but attachToRoot false gives the view that parent's
            // layout params. The view is attached later with addView.
            if(i <= 6) {
                gameProductView = getActivity().getLayoutInflater().inflate(R.layout.product_game_view, videosContainer, false);
            } else if(i <= 12) {
                gameProductView = getActivity().getLayoutInflater().inflate(R.layout.product_game_view, videosContainer2, false);
            } else if (i <= 18) {
                gameProductView = getActivity().getLayoutInflater().inflate(R.layout.product_game_view, videosContainer3, false);
            } else {
                gameProductView = getActivity().getLayoutInflater().inflate(R.layout.product_game_view, videosContainer4, false);
            }


            // A bitmap that MainActivity returns for this drawing replaces the stock thumbnail. A
            // null result falls back to the hm_th_draw drawable.
            Bitmap bitmap = ((MainActivity) getActivity()).loadImageFromStorage(gameImageResource);
            if(bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Each side is divided by 4 with integer truncation, so an 800x600 image becomes
                // 200x150.
                bitmap = Bitmap.createScaledBitmap(bitmap, width/4, height/4, false);
                ((ImageView) gameProductView.findViewById(R.id.hm_thumb)).setImageBitmap(bitmap);


                // setPadding takes raw pixels, not dp.
                gameProductView.findViewById(R.id.hm_thumb).setPadding(8, 8, 8, 8);
                gameProductView.findViewById(R.id.relative_thumb).setBackgroundResource(R.drawable.white_rectangle);


            } else {
                thumbIds.add(imageResource);
                ((ImageView) gameProductView.findViewById(R.id.hm_thumb)).setImageResource(imageResource);
            }
            // The drawing number travels in the tag and is read back in the click listener as the
            // imageNumber extra.
            gameProductView.findViewById(R.id.hm_thumb).setTag(i);
            // With the promo active, drawing 1 is playable and 2–18 show the lock and open the
            // promo modal. With the promo inactive, all 18 are playable.
            if (ZUProductManager.getInstance().shouldShowPromo() && i > qtdGamesFree) {
                gameProductView.findViewById(R.id.hm_lock).setVisibility(View.VISIBLE);
                gameProductView.findViewById(R.id.hm_thumb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).openPromoModal();
                    }
                });
            } else {
                gameProductView.findViewById(R.id.hm_thumb)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).isGonnaRunGamePlay = true;
                                ZUSoundManager.getInstance().playOpen();
                                ((MainActivity) getActivity()).backFromGame = true;

                                Intent intent = new Intent(getActivity(), GameActivity.class);
                                // The cast unboxes the Integer tag set above, which is the drawing
                                // number i.
                                intent.putExtra("imageNumber", (int) v.getTag());
                                startActivity(intent);
                            }
                        });
            }

            if (i <= 6) {
                videosContainer.addView(gameProductView);
            } else if(i <= 12) {
                videosContainer2.addView(gameProductView);
            } else if (i <= 18) {
                videosContainer3.addView(gameProductView);
            } else {
                videosContainer4.addView(gameProductView);
            }
        }
    }

    /**
     * Does nothing in video mode. It needs the view to exist, because loadGameCollection uses the
     * containers assigned in onCreateView.
     */
    public void updateContent(){
        if (gameCollection) {
            loadGameCollection();
            Log.i("UpdateAdapter","222222222222");
        }
    }
}

/*
 * Purchase screen for one product that offers three options: the product alone, its collection,
 * and the language-wide promo. onCreateView fills in names and descriptions with a discount of 0
 * and attaches the base class's three buy listeners. productsID passes the base the store IDs in
 * single, collection, promo order. didFinishLoadingProducts writes the loaded prices and real
 * discounts, then fades the buttons in. For Spanish the promo row and its button are hidden.
 */
package br.com.belvizo.palavracantada.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.belvizo.balboa.fragments.ZUShopFragment;
import br.com.belvizo.palavracantada.Application;
import br.com.belvizo.palavracantada.R;

import java.util.ArrayList;

public class ShopFragment extends ZUShopFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);

        ((TextView)view.findViewById(R.id.sh_product_name)).setText(" " + mProduct.getName());
        ((TextView)view.findViewById(R.id.sh_coll_name)).setText(mProduct.getCollection().getName());

        ((TextView)view.findViewById(R.id.sh_coll_desc)).setText(getResources().getString(R.string.sh_collection_desc, mProduct.getCollection().getTotalProducts(false), 0));
        ((TextView)view.findViewById(R.id.sh_all_coll_desc)).setText(getResources().getString(R.string.sh_collection_desc, mProduct.getPromo().getTotalProducts(), 0));

        // These listeners come from ZUShopFragment, one for each purchase option.
        view.findViewById(R.id.sh_btn_buy).setOnClickListener(buySingleClickListener());
        view.findViewById(R.id.sh_btn_buy_coll).setOnClickListener(buyCollectionClickListener());
        view.findViewById(R.id.sh_btn_buy_all).setOnClickListener(buyPromoClickListener());

        // INVISIBLE rather than GONE, so the hidden promo row keeps its space in the layout.
        if (Application.mLanguage.equals("es")) view.findViewById(R.id.linear_all_coll_desc).setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    protected ArrayList<String> productsID() {
        ArrayList<String> list = new ArrayList<>();

        // The order is single product, then collection, then promo. The base class receives these
        // IDs as they are listed.
        list.add(mProduct.getProductID());
        list.add(mProduct.collection.getCollectionID());
        list.add(mProduct.getPromo().getPromoID());

        return list;
    }

    @Override
    protected void didFinishLoadingProducts() {

        TextView btnSingleBuy = getView().findViewById(R.id.sh_btn_buy);
        btnSingleBuy.setText(priceSingle);

        TextView btnBundleBuy = getView().findViewById(R.id.sh_btn_buy_coll);
        btnBundleBuy.setText(priceBundle);

        TextView btnAllBuy = getView().findViewById(R.id.sh_btn_buy_all);
        btnAllBuy.setText(priceLanguageBundle);

        TextView buy_coll_desc = getView().findViewById(R.id.sh_coll_desc);
        // If the format resource is missing, the error is only logged. The text keeps the
        // zero-discount value from onCreateView, and the fade-in below still runs.
        try {
            buy_coll_desc.setText(getString(R.string.sh_collection_desc, mProduct.getCollection().getTotalProducts(false), discountForCollection()));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        buy_coll_desc.animate().alpha(1).start();

        if (Application.mLanguage.equals("es")) {
            getView().findViewById(R.id.linear_all_coll_desc).setVisibility(View.INVISIBLE);
            // The promo button stays hidden for Spanish, even though it is given alpha 1 below.
            btnAllBuy.setVisibility(View.INVISIBLE);
        } else {
            TextView all_coll_desc = getView().findViewById(R.id.sh_all_coll_desc);
            try {
                all_coll_desc.setText(getString(R.string.sh_collection_desc, mProduct.getPromo().getTotalProducts(), discountForLanguageBundle()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // A ViewPropertyAnimator starts by itself on the next frame even without start().
            all_coll_desc.animate().alpha(1);
        }

        btnSingleBuy.animate().alpha(1).start();
        btnBundleBuy.animate().alpha(1).start();
        btnAllBuy.animate().alpha(1).start();
    }

}

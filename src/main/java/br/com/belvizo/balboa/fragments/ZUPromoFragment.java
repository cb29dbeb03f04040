package br.com.belvizo.balboa.fragments;

import android.view.View;

import br.com.belvizo.balboa.models.entities.ZUPromo;

import java.util.ArrayList;

/**
 * Promo screen base: sells every product of one language. The single product's price is loaded
 * too, for the discount.
 */
public abstract class ZUPromoFragment extends ZUShopFragment {
    protected ZUPromo mPromo;

    @Override
    protected ArrayList<String> productsID() {
        ArrayList<String> list = new ArrayList<>();
        list.add(mPromo.getSingleProductID());
        list.add(mPromo.getPromoID());
        return list;
    }

    protected View.OnClickListener onClickPromo() {
        return v -> buyProduct(mPromo.getPromoID(), revenueLanguageBundle);
    }
}

/*
 * Shows a promotional bundle offer for the app's current language. onCreate picks the promo and
 * resolves its single product, and onCreateView swaps the title image and collection label between
 * a Spanish set and a default set. When the ZUPromoFragment base calls didFinishLoadingProducts,
 * the description, price and discount text are filled in and faded in.
 */
package br.com.belvizo.palavracantada.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.belvizo.balboa.fragments.ZUPromoFragment;
import br.com.belvizo.balboa.models.entities.ZUPromo;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.balboa.models.managers.ZUPromoManager;
import br.com.belvizo.palavracantada.Application;
import br.com.belvizo.palavracantada.R;

public class PromoFragment extends ZUPromoFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The promo has to be resolved first, because mProduct is looked up by the promo's single
        // product ID.
        mPromo = getPromoForCurrentLanguage();
        mProduct = ZUProductManager.getInstance().getProductWithID(mPromo.getSingleProductID());
    }

    public ZUPromo getPromoForCurrentLanguage() {
        // Prefers the promo stored in the manager's map under Application.mLanguage, and falls
        // back to the manager's own per-language choice when that key is missing.
        if (ZUPromoManager.getInstance().getObjects().containsKey(Application.mLanguage)) {
            return ZUPromoManager.getInstance().getObjects().get(Application.mLanguage);
        }
        return ZUPromoManager.getInstance().getPromoForCurrentLanguage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);

        view.findViewById(R.id.pr_btn_buy).setOnClickListener(onClickPromo());

        // Only "es" gets the Spanish title and label. Every other language code gets the default
        // assets.
        if (Application.mLanguage.equals("es")) {
            ((ImageView) view.findViewById(R.id.pr_title)).setImageResource(R.drawable.pr_title_es);
            ((TextView)view.findViewById(R.id.pr_coll_title)).setText(R.string.pr_coll_lang_es);
        } else {
            ((ImageView) view.findViewById(R.id.pr_title)).setImageResource(R.drawable.pr_title_pt);
            ((TextView)view.findViewById(R.id.pr_coll_title)).setText(R.string.pr_coll_lang);
        }

        return view;
    }

    @Override
    protected void didFinishLoadingProducts() {

        TextView collectionDesc = getView().findViewById(R.id.pr_coll_desc);
        // Fills in the number of collections sharing the promoted product's language and the
        // promo's total product count.
        collectionDesc.setText(getString(R.string.pr_coll_desc, ZUProductManager.getInstance().collectionsWithLanguage(mProduct.getCollection().getLanguage()).size(), mPromo.getTotalProducts()));

        TextView priceLanguage = getView().findViewById(R.id.pr_btn_buy);
        // priceLanguageBundle is inherited from the base class.
        priceLanguage.setText(priceLanguageBundle);

        TextView discount = getView().findViewById(R.id.pr_desconto);
        discount.setText(getString(R.string.pr_desconto, discountForLanguageBundle()));

        // For Spanish the discount is faded to alpha 0 instead of being removed, so it keeps its
        // layout space.
        if (Application.mLanguage.equals("es")) discount.animate().alpha(0).start(); else discount.animate().alpha(1).start();
        priceLanguage.animate().alpha(1).start();
        collectionDesc.animate().alpha(1).start();
    }

}

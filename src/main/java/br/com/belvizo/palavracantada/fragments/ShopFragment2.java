/*
 * Purchase screen that lists each collection in the product's language, in fixed rows numbered 1
 * to 6 by collection order, plus an all-collections promo row. onCreateView binds the rows and
 * hides collections whose products are all bought. productsID gives the base class every ID.
 * readResponseList turns store JSON into the prices map and a currency symbol.
 * didFinishLoadingProducts then fills texts and buy listeners from that map, and any exception
 * there hides MainActivity's loading indicator instead.
 */
package br.com.belvizo.palavracantada.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.belvizo.balboa.fragments.ZUShopFragment;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.palavracantada.Application;
import br.com.belvizo.palavracantada.MainActivity;
import br.com.belvizo.palavracantada.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONObject;

public class ShopFragment2 extends ZUShopFragment {

    /**
     * Keyed by store product ID. first is the store's formatted price text, and second is a
     * ZURevenue built from the micros amount and the currency code.
     */
    private HashMap<String, Pair<String, ZURevenue>> prices = new HashMap<>();

    /**
     * Holds the symbol from Currency.getSymbol. It is overwritten for each parsed entry, so the
     * last entry's symbol is used by formatDiscount.
     */
    private String currencyCode;

    /**
     * The numeric suffix matches ZUCollection.getOrder. A collection whose order is outside 1 to 6
     * gets no row.
     */
    TextView descAll,
            desc6, desc5, desc4, desc3, desc2, desc1;

    TextView btnAll,
            btn6, btn5, btn4, btn3, btn2, btn1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop2, container, false);

        descAll = view.findViewById(R.id.txtDescAll);
        btnAll = view.findViewById(R.id.btnBuyAll);
        desc6 = view.findViewById(R.id.txtDesc6);
        btn6 = view.findViewById(R.id.btnBuy6);
        desc5 = view.findViewById(R.id.txtDesc5);
        btn5 = view.findViewById(R.id.btnBuy5);
        desc4 = view.findViewById(R.id.txtDesc4);
        btn4 = view.findViewById(R.id.btnBuy4);
        desc3 = view.findViewById(R.id.txtDesc3);
        btn3 = view.findViewById(R.id.btnBuy3);
        desc2 = view.findViewById(R.id.txtDesc2);
        btn2 = view.findViewById(R.id.btnBuy2);
        desc1 = view.findViewById(R.id.txtDesc1);
        btn1 = view.findViewById(R.id.btnBuy1);

        // Hide the rows of collections that are already fully purchased
        for (ZUCollection coll : ZUProductManager.getInstance().collectionsWithLanguage(mProduct.getCollection().getLanguage())) {
            // The row id is found by name, so order 3 maps to lineColl3 in the layout.
            if (hasCollection(coll)) {
                view.findViewById(getResources().getIdentifier("lineColl" + coll.getOrder(), "id", getActivity().getPackageName())).setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Returns true when every product in the collection is purchased. A collection with no
     * products also counts as owned.
     */
    private boolean hasCollection(ZUCollection collection) {
        for (ZUProduct product : ZUProductManager.getInstance().productsWithCollection(collection)) {
            if (!product.isPurchased()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected ArrayList<String> productsID() {
        ArrayList<String> list = new ArrayList<>();

        // The order is single product, then each collection in the product's language, then the
        // promo.
        list.add(mProduct.getProductID());
        for (ZUCollection collection : ZUProductManager.getInstance().collectionsWithLanguage(mProduct.getCollection().getLanguage())) {
            list.add(collection.getCollectionID());
        }
        list.add(mProduct.getPromo().getPromoID());
        return list;
    }

    @Override
    protected void readResponseList(ArrayList<String> list) {
        try {
            JSONObject object;
            // Each entry is JSON text with productId, price, price_amount_micros and
            // price_currency_code. One bad entry stops the loop, but entries parsed before it stay
            // in prices.
            for (String json : list) {
                object = new JSONObject(json);
                String productID = object.getString("productId");
                String price = object.getString("price");
                int priceAmount = object.getInt("price_amount_micros");
                String priceCurrencyCode = object.getString("price_currency_code");
                currencyCode = Currency.getInstance(priceCurrencyCode).getSymbol();
                this.prices.put(productID, new Pair<>(price, new ZURevenue(priceAmount, priceCurrencyCode)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void didFinishLoadingProducts() {

        try {

            // The collection's language code is used as a string resource name to get a display
            // name. For example, "pt" resolves to R.string.pt.
            descAll.setText(getResources().getString(R.string.sh2_desc_short, mProduct.getPromo().getTotalProducts(), getString(getResources().getIdentifier(mProduct.getCollection().getLanguage(), "string", Application.getContext().getPackageName()))));
            // If the store response had no entry for the promo ID, get returns null and .first
            // throws, which lands in the catch below.
            btnAll.setText(prices.get(mProduct.getPromo().getPromoID()).first);

            for (final ZUCollection col : ZUProductManager.getInstance().collectionsWithLanguage(mProduct.getCollection().getLanguage())) {
                // Each order value fills the matching desc/btn pair. A collection whose order is
                // outside 1 to 6 is skipped with no error.
                switch (col.getOrder()) {
                    case 1: {
                        desc1.setText(formatDiscount(col));
                        btn1.setText(prices.get(col.getCollectionID()).first);
                        // col is final so the listener can capture it. The price is read from the
                        // map again at click time.
                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                    }
                    case 2: {
                        desc2.setText(formatDiscount(col));
                        btn2.setText(prices.get(col.getCollectionID()).first);
                        btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                    }
                    case 3: {
                        desc3.setText(formatDiscount(col));
                        btn3.setText(prices.get(col.getCollectionID()).first);
                        btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                    }
                    case 4: {
                        desc4.setText(formatDiscount(col));
                        btn4.setText(prices.get(col.getCollectionID()).first);
                        btn4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                    }
                    case 5: {
                        desc5.setText(formatDiscount(col));
                        btn5.setText(prices.get(col.getCollectionID()).first);
                        btn5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                    }
                    case 6: {
                        desc6.setText(formatDiscount(col));
                        btn6.setText(prices.get(col.getCollectionID()).first);
                        btn6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                    }
                }
            }

            btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyProduct(mProduct.getPromo().getPromoID(), prices.get(mProduct.getPromo().getPromoID()).second);
                }
            });

            // These animations are not started explicitly and begin on the next frame. Rows hidden
            // in onCreateView are animated too but stay GONE.
            descAll.animate().alpha(1);
            btnAll.animate().alpha(1);
            btn6.animate().alpha(1);
            desc6.animate().alpha(1);
            btn5.animate().alpha(1);
            desc5.animate().alpha(1);
            btn4.animate().alpha(1);
            desc4.animate().alpha(1);
            btn3.animate().alpha(1);
            desc3.animate().alpha(1);
            btn2.animate().alpha(1);
            desc2.animate().alpha(1);
            btn1.animate().alpha(1);
            desc1.animate().alpha(1);

        } catch (Exception e) {
            ((MainActivity) getActivity()).hideLoading();
            // Rows filled before the exception keep their text, and later rows keep their layout
            // defaults.
            e.printStackTrace();
        }

    }

    /**
     * Builds a row description from the collection's product count, the language display name, the
     * currency symbol and the price per product. The price per product is the revenue's getPrice
     * divided by the count, shown with at most two decimals, so 30 over 10 products shows "3".
     */
    private String formatDiscount(ZUCollection collection) {
        return getString(R.string.sh2_desc,
                collection.getTotalProducts(false),
                getString(getResources().getIdentifier(mProduct.getCollection().getLanguage(), "string", getActivity().getPackageName())),
                currencyCode,
                new DecimalFormat("##.##").format((prices.get(collection.getCollectionID()).second.getPrice() / collection.getTotalProducts(false)))
        );
    }

}

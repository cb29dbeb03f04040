package br.com.belvizo.balboa.fragments;

import android.os.Bundle;
import android.view.View;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shop base: loads the store prices of productsID() and buys the product (the "product" argument),
 * its collection or its language's promo.
 */
public abstract class ZUShopFragment extends ZUBillingFragment {
    protected ZUProduct mProduct;

    /**
     * Display prices of the product, its collection and its promo, with their revenues; null until
     * the store answers.
     */
    protected String priceSingle, priceBundle, priceLanguageBundle;
    protected ZURevenue revenueSingle, revenueBundle, revenueLanguageBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProduct = getArguments().getParcelable("product");
        }
    }

    /**
     * Store ids whose prices the screen shows.
     */
    protected abstract ArrayList<String> productsID();

    @Override
    public List<QueryProductDetailsParams.Product> getProductList() {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String id : productsID()) {
            list.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        return list;
    }

    @Override
    protected void loadProducts(List<QueryProductDetailsParams.Product> list, Runnable callback) {
        super.loadProducts(list, () -> {
            // Each product's details as the store's JSON, read by readResponseList.
            ArrayList<String> response = new ArrayList<>();
            for (ProductDetails details : productDetailsList) {
                ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                try {
                    response.add(new JSONObject()
                            .put("productId", details.getProductId())
                            .put("price", offer.getFormattedPrice())
                            .put("price_amount_micros", offer.getPriceAmountMicros())
                            .put("price_currency_code", offer.getPriceCurrencyCode())
                            .toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            readResponseList(response);
            callback.run();
        });
    }

    /**
     * Reads the store JSON of each product into the single, collection and promo prices.
     */
    protected void readResponseList(ArrayList<String> list) {
        try {
            for (String json : list) {
                JSONObject object = new JSONObject(json);
                String productID = object.getString("productId");
                String price = object.getString("price");
                ZURevenue revenue = new ZURevenue(object.getInt("price_amount_micros"), object.getString("price_currency_code"));

                if (productID.equals(mProduct.getProductID())) {
                    priceSingle = price;
                    revenueSingle = revenue;
                } else if (productID.equals(mProduct.getCollection().getCollectionID())) {
                    priceBundle = price;
                    revenueBundle = revenue;
                } else if (productID.equals(mProduct.getPromo().getPromoID())) {
                    priceLanguageBundle = price;
                    revenueLanguageBundle = revenue;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole percent saved by the collection against its products bought one by one.
     */
    protected int discountForCollection() {
        return discount(revenueBundle, mProduct.getCollection().getTotalProducts(false));
    }

    /**
     * Whole percent saved by the promo against its language's products bought one by one.
     */
    protected int discountForLanguageBundle() {
        return discount(revenueLanguageBundle, mProduct.getPromo().getTotalProducts());
    }

    private int discount(ZURevenue bundle, int count) {
        if (revenueSingle == null || bundle == null || count == 0) return 0;
        return (int) Math.round(100 * (1 - bundle.getPrice() / (revenueSingle.getPrice() * count)));
    }

    protected View.OnClickListener buySingleClickListener() {
        return v -> buyProduct(mProduct.getProductID(), revenueSingle);
    }

    protected View.OnClickListener buyCollectionClickListener() {
        return v -> buyProduct(mProduct.getCollection().getCollectionID(), revenueBundle);
    }

    protected View.OnClickListener buyPromoClickListener() {
        return v -> buyProduct(mProduct.getPromo().getPromoID(), revenueLanguageBundle);
    }

    /**
     * Starts the store's purchase of a loaded product; does nothing before the prices arrive.
     * The revenue is the price shown to the user; nothing reports it here.
     */
    protected void buyProduct(String productID, ZURevenue revenue) {
        if (productDetailsList == null) return;
        for (ProductDetails details : productDetailsList) {
            if (details.getProductId().equals(productID)) {
                buyProduct(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .build()));
                return;
            }
        }
    }
}

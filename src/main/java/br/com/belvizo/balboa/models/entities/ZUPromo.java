package br.com.belvizo.balboa.models.entities;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

/**
 * The bundle of every product of one language, sold under one store ID. The single product is
 * the one the promo screen shows.
 */
public class ZUPromo {

    private final String promoID;
    private final String language;
    private final String singleProductID;

    public ZUPromo(String promoID, String language, String singleProductID) {
        this.promoID = promoID;
        this.language = language;
        this.singleProductID = singleProductID;
    }

    public String getPromoID() {
        return promoID;
    }

    public String getLanguage() {
        return language;
    }

    public String getSingleProductID() {
        return singleProductID;
    }

    /**
     * Number of products of the promo's language.
     */
    public int getTotalProducts() {
        int total = 0;
        for (ZUCollection collection : ZUProductManager.getInstance().collectionsWithLanguage(language)) {
            total += collection.getTotalProducts(false);
        }
        return total;
    }
}

package br.com.belvizo.balboa.models.entities;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

/**
 * A collection of products of one language, sold under its own store ID. The order (from 1)
 * places it among the collections of its language.
 */
public class ZUCollection {

    private final String collectionID;
    private final String name;
    private final String language;
    private final int order;

    public ZUCollection(String collectionID, String name, String language, int order) {
        this.collectionID = collectionID;
        this.name = name;
        this.language = language;
        this.order = order;
    }

    public String getCollectionID() {
        return collectionID;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Number of the collection's products, only the purchased ones if purchasedOnly.
     */
    public int getTotalProducts(boolean purchasedOnly) {
        int total = 0;
        for (ZUProduct product : ZUProductManager.getInstance().productsWithCollection(this)) {
            if (!purchasedOnly || product.isPurchased()) {
                total++;
            }
        }
        return total;
    }
}

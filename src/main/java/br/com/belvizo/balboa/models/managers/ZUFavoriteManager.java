package br.com.belvizo.balboa.models.managers;

import android.text.TextUtils;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;

import java.util.ArrayList;

/**
 * The user's favourite products in the user's order, stored in SharedPreferences as a
 * comma-separated list of product IDs.
 */
public class ZUFavoriteManager {

    private static ZUFavoriteManager instance;

    private final ArrayList<String> ids = new ArrayList<>();

    public static ZUFavoriteManager getInstance() {
        if (instance == null) {
            instance = new ZUFavoriteManager();
        }
        return instance;
    }

    private ZUFavoriteManager() {
        String stored = ZUApplication.getPreferences().getString(favoritesKey(), "");
        for (String id : TextUtils.split(stored, ",")) {
            // IDs no longer in the catalogue are dropped, so positions match defaultProductList.
            if (ZUProductManager.getInstance().getProductWithID(id) != null) {
                ids.add(id);
            }
        }
    }

    /**
     * The favourite products in the user's order.
     */
    public ArrayList<ZUProduct> defaultProductList() {
        ArrayList<ZUProduct> list = new ArrayList<>();
        for (String id : ids) {
            list.add(ZUProductManager.getInstance().getProductWithID(id));
        }
        return list;
    }

    public boolean isProductFavorite(ZUProduct product) {
        return ids.contains(product.getProductID());
    }

    /**
     * Adds the product at the end, unless it is a favourite already.
     */
    public void addFavorite(ZUProduct product) {
        if (!isProductFavorite(product)) {
            ids.add(product.getProductID());
            save();
        }
    }

    public void removeFavorite(ZUProduct product) {
        if (ids.remove(product.getProductID())) {
            save();
        }
    }

    /**
     * Moves the favourite at position from to position to (positions of defaultProductList).
     */
    public void moveFavorite(int from, int to) {
        ids.add(to, ids.remove(from));
        save();
    }

    private void save() {
        ZUApplication.getPreferences().edit().putString(favoritesKey(), TextUtils.join(",", ids)).apply();
    }

    private String favoritesKey() {
        return ZUApplication.getContext().getPackageName() + ".favorites";
    }
}

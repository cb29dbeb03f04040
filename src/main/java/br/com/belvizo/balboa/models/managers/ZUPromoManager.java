package br.com.belvizo.balboa.models.managers;

import br.com.belvizo.balboa.models.entities.ZUPromo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * The promos of the catalogue, one per language.
 */
public class ZUPromoManager {

    private static ZUPromoManager instance;

    private final HashMap<String, ZUPromo> objects = new HashMap<>();

    public static ZUPromoManager getInstance() {
        if (instance == null) {
            instance = new ZUPromoManager();
        }
        return instance;
    }

    private ZUPromoManager() {
        try {
            JSONArray array = ZUProductManager.readCatalogue().getJSONArray("promos");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ZUPromo promo = new ZUPromo(json.getString("id"), json.getString("language"),
                        json.getString("singleProductID"));
                objects.put(promo.getLanguage(), promo);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the promos", e);
        }
    }

    /**
     * The promos keyed by language.
     */
    public HashMap<String, ZUPromo> getObjects() {
        return objects;
    }

    /**
     * The promo of the device language.
     */
    public ZUPromo getPromoForCurrentLanguage() {
        return objects.get(ZUConfigManager.getInstance().getCurrentLanguage());
    }
}

package br.com.belvizo.balboa.models.managers;

import br.com.belvizo.balboa.ZUApplication;

/**
 * Device settings the app follows.
 */
public class ZUConfigManager {

    private static ZUConfigManager instance;

    public static ZUConfigManager getInstance() {
        if (instance == null) {
            instance = new ZUConfigManager();
        }
        return instance;
    }

    /**
     * "es" when the device language is Spanish, else "pt".
     */
    public String getCurrentLanguage() {
        String language = ZUApplication.getContext().getResources().getConfiguration().locale.getLanguage();
        return "es".equals(language) ? "es" : "pt";
    }
}

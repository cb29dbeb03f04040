package br.com.belvizo.balboa;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.belvizo.balboa.models.managers.ZUConfigManager;

/**
 * Base Application: keeps the application context for the singletons and the content language
 * ("pt" or "es"), which starts as the device's language.
 */
public class ZUApplication extends Application {

    public static String mLanguage;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mLanguage = ZUConfigManager.getInstance().getCurrentLanguage();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The app's stored state: the preferences named after the package.
     */
    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}

package br.com.belvizo.balboa.support;

import android.app.Activity;
import android.view.View;

/**
 * View lookup helper.
 */
public class ZUFinder {

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }
}

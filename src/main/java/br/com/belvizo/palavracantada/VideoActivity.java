/*
 * Sets up the shared video screen for this app: ads are off, no interstitial is loaded, and each
 * product's image is the drawable named hm_th_ plus its assets value.
 */
package br.com.belvizo.palavracantada;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;

public class VideoActivity extends ZUVideoActivity {

    @Override
    public boolean shouldLoadAd() {
        return false;
    }

    @Override
    public int getImageResource(ZUProduct product) {

        return this.getResources().getIdentifier("hm_th_"+product.getAssets(), "drawable", this.getPackageName());
    }

    @Override
    public void loadInterstitial() {

    }
}

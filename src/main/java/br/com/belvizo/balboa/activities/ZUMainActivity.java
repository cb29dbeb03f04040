package br.com.belvizo.balboa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.addons.videoplayer.ZUPlaylistManager;
import br.com.belvizo.balboa.expansion.ZUPermissionHelper;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;

/**
 * Base of the home screen. Asks for the storage permission, shows the onboarding until it has
 * been seen, plays the background music while in front and opens the app's screens, which it
 * names by reflection because the library cannot refer to the app's classes.
 */
public abstract class ZUMainActivity extends ZUActivity {

    /**
     * Collection shown on the home screen, 1 to 6; 0 is the drawing game.
     */
    public int activeCollection;
    private ZUPermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionHelper = new ZUPermissionHelper(this);
        permissionHelper.verifyPermission();

        // OnboardFragment stores this flag when its last page is tapped.
        if (!ZUApplication.getPreferences().getBoolean(getPackageName() + ".seenTutorial", false)) {
            openFragment(newAppFragment("OnboardFragment"), "onboard", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZUSoundManager.getInstance().playBG();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZUSoundManager.getInstance().pauseBG();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Selects the collection in the clicked button's tag, "1" to "6", and shows it.
     */
    public void onClickCollection(View view) {
        activeCollection = Integer.parseInt((String) view.getTag());
        loadCollection();
    }

    protected void openVideo(ZUProduct product) {
        ZUPlaylistManager.getInstance().setItems(product);
        startActivity(new Intent(this, appClass(".VideoActivity")));
    }

    public void openPromoModal() {
        openFragment(newAppFragment("PromoFragment"), "promo", true);
    }

    public void onClickMoreApps(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))));
    }

    public void onClickOptions(View view) {
        openFragment(newAppFragment("OptionsFragment"), "options", true);
    }

    public void onClickPlaylist(View view) {
        openFragment(newAppFragment("PlaylistFragment"), "playlist", true);
    }

    private Class<?> appClass(String name) {
        try {
            return Class.forName(getPackageName() + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Fragment newAppFragment(String name) {
        try {
            return (Fragment) appClass(".fragments." + name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract void loadCollection();

    protected abstract void openShop(ZUProduct product);

    public abstract void onClickLanguage(View view);

    /**
     * The onboarding's language button switches home as its own language button does, and shows
     * the new language's name.
     */
    @Override
    public void didClickChangeLanguage(View view) {
        onClickLanguage(view);
        ((TextView) view).setText("es".equals(ZUApplication.mLanguage) ? R.string.es : R.string.pt);
    }

    public abstract void openFragment(Fragment fragment, String tag, boolean isBackstack);

    public abstract void openConsentForm();

    public abstract void openShopOnResume();
}

/*
 * Walks the user through granting external-storage read and write access. verifyPermission starts
 * the flow. When either permission is missing, it shows an explanation dialog whose button makes
 * the system request. The owning activity must forward onRequestPermissionsResult and
 * onActivityResult here, because denial handling and the return from app settings continue through
 * them. alreadyDenied is set by a first denial that can still be asked again; after that, a
 * permanent refusal closes the activity instead of offering settings.
 */
package br.com.belvizo.balboa.expansion;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.activities.ZUActivity;

public class ZUPermissionHelper {

    private ZUActivity activity;
    /**
     * Request code matched in onRequestPermissionsResult to tell this helper's permission request
     * apart from others the activity makes.
     */
    private final int OBB_PERMISSION = 101;
    /**
     * Request code for the app settings screen; its result re-runs verifyPermission so the check
     * repeats once the user comes back.
     */
    private final int SETTINGS_INTENT = 102;
    /**
     * Filled by verifyPermission and reused by requestPermission, so verifyPermission must run
     * before any request is made.
     */
    private String[] permissions;
    private boolean alreadyDenied;

    public ZUPermissionHelper(ZUActivity activity) {
        this.activity = activity;
    }

    public void verifyPermission() {

        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int permission1 = activity.checkCallingOrSelfPermission(permissions[0]);
        int permission2 = activity.checkCallingOrSelfPermission(permissions[1]);

        if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
            showExplanation();
        } else {
            onPermissionGranted();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(activity,
                permissions, OBB_PERMISSION);
    }

    private void showExplanation() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_explain_permission);
        dialog.setCancelable(false);

        Button ok = dialog.findViewById(R.id.bt_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermission();
            }
        });

        dialog.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only grantResults[0], the read permission in the order set by verifyPermission, decides
        // success, while the rationale check below looks at the write permission.
        if (requestCode == OBB_PERMISSION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                onPermissionGranted();

            } else {

                // No rationale after a denial means the system won't prompt again. Example: deny
                // once while a rationale is allowed (warning shown, request repeated), then choose
                // don't-ask-again, and the activity finishes. Choosing don't-ask-again on the
                // first try shows the settings help instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // denied and do not ask again!
                    if (alreadyDenied) {
                        activity.finish();
                    } else {
                        showHowToAllow();
                    }
                } else {
                    alreadyDenied = true;
                    showWarning();
                }
            }
        }
    }

    private void showWarning() {

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_permission_warning);
        dialog.setCancelable(false);

        Button ok = dialog.findViewById(R.id.bt_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermission();
            }
        });

        dialog.show();
    }

    private void showHowToAllow() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_permission_help_user);
        dialog.setCancelable(false);

        Button ok = dialog.findViewById(R.id.bt_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openSettings();
            }
        });

        TextView txt = dialog.findViewById(R.id.txt);
        // The help text is stored as HTML so it can carry formatting; fromHtml turns it into
        // styled text for the TextView.
        Spanned msg = Html.fromHtml(activity.getString(R.string.permission_help_msg));
        txt.setText(msg);

        dialog.show();
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app makes the settings screen open on this app's own details
        // page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, SETTINGS_INTENT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SETTINGS_INTENT) {
            verifyPermission();
        }
    }

    private void onPermissionGranted() {
    }
}

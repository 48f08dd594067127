/*
 * Module-picker screen opened from the splash; it shows a banner ad and routes taps to the
 * calculator, a help video link and the billing module. The billing module needs write access to
 * external storage. When that access is missing, a non-cancelable dialog explains it and its
 * accept button asks the system with request code 185. onRequestPermissionsResult then creates the
 * app directories and opens MainActivity on a grant, or shows the dialog again on a denial. All
 * handlers rely on the activity field that onCreate sets.
 */
package logger.wood.seller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.AdActivity;
import app.db.StoragePaths;

import wood.calculator.CubicCalculator;

public class MainActivityModules extends AdActivity {
    private Activity activity;
    /**
     * Rebuilt on each showPermissionDialog call; the two button handlers dismiss whichever dialog
     * is current.
     */
    private Dialog permissionDialog;

    private void showPermissionDialog() {
        permissionDialog = new Dialog(activity);
        permissionDialog.setCancelable(false);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.setContentView(R.layout.custom_permisson);
        Button btnaccass = permissionDialog.findViewById(R.id.btnaccass);
        Button btnCancelAlert = permissionDialog.findViewById(R.id.btnCancelAlert);
        permissionDialog.show();
        btnCancelAlert.setOnClickListener(this::dismissPermissionDialog);
        btnaccass.setOnClickListener(this::requestStoragePermission);
    }


    private void dismissPermissionDialog(View view) {
        permissionDialog.dismiss();
    }

    private void requestStoragePermission(View view) {
        permissionDialog.dismiss();
        // Request code 185 must match the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                185);
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The negative button has no listener, so it only closes the dialog and the screen stays
        // open.
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit application?")
                .setPositiveButton(android.R.string.yes, this::onExitConfirmed)
                .setNegativeButton(android.R.string.no, null).show();
    }

    public void onClickBillingSolutions(View view) {
        try {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                StoragePaths.createAppDirectories();
                startActivity(new Intent(activity, MainActivity.class));
            }
        } catch (Exception e) {
            // If the permission check throws, the directories are still created but no screen is
            // opened.
            e.printStackTrace();
            StoragePaths.createAppDirectories();
        }

    }

    public void onClickComingSoon(View view) {
        Toast.makeText(getApplicationContext(), "Coming Soon...", Toast.LENGTH_SHORT).show();

    }

    public void onClickCubicCalculator(View view) {
        Intent i = new Intent(activity, CubicCalculator.class);
        startActivity(i);
    }

    public void onClickHowToUse(View view) {
        Toast.makeText(getApplicationContext(), "See the video...", Toast.LENGTH_SHORT).show();
        // Opens the URL held in the howToUse string resource in whatever app handles ACTION_VIEW.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.howToUse)));
        startActivity(browserIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_modules);
        // Set here, before any click handler can run, because every handler passes this field to
        // the framework.
        activity = MainActivityModules.this;

        loadBannerAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 185:

                // An empty result array counts as a denial and brings the dialog back.
                if ((grantResults.length > 0) && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED)) {
                    StoragePaths.createAppDirectories();
                    Toast.makeText(activity, "Permission granted", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(activity, MainActivity.class));
                } else {
                    // Showing the dialog again on denial means it keeps returning until the user
                    // grants access or taps cancel.
                    showPermissionDialog();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

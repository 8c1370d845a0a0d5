/*
 * Closes a dialog and, if the camera permission is still missing, sends the user to this app's
 * system settings page, where it can be granted. In both branches the activity finishes
 * afterwards.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;


/**
 * Listener for opening the app settings or exiting.
 */
final class OpenAppSettingsClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final Activity activity;

    OpenAppSettingsClickListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Activity a = activity;
        // When the permission has already been granted, opening settings has no purpose, so the
        // activity just closes.
        if (androidx.core.content.ContextCompat.checkSelfPermission(a, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            a.finish();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A URI with the package scheme and this app's own package name makes the settings screen
        // open on this app's details page.
        Uri uri = Uri.fromParts("package", a.getPackageName(), null);
        intent.setData(uri);
        a.startActivity(intent);
        a.finish();
    }
}

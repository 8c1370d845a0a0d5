/*
 * Click handler for an OK button: it dismisses the dialog it was given, then opens this app's
 * system details settings screen, or finishes the activity instead when NetworkCheck.shouldFinish
 * returns true.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import network.NetworkCheck;

final class AppSettingsClickListener implements View.OnClickListener {
    final AppCompatActivity activity;
    final AlertDialog dialog;

    AppSettingsClickListener(AlertDialog dialog, AppCompatActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        AppCompatActivity appCompatActivity = this.activity;
        if (NetworkCheck.shouldFinish(appCompatActivity)) {
            appCompatActivity.finish();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI built from getPackageName points the settings screen at this app's own
        // details page.
        intent.setData(Uri.fromParts("package", appCompatActivity.getPackageName(), null));
        appCompatActivity.startActivity(intent);
    }
}

/*
 * Closes a dialog and then finishes the given activity when the attached view is clicked.
 */
package com.velbetro.sayhi;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class DismissFinishClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final Activity activity;

    DismissFinishClickListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish so that it is not still showing on an activity
        // that is going away.
        dialog.dismiss();
        activity.finish();
    }
}

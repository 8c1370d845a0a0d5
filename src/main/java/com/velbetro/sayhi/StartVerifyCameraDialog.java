/*
 * Adapts the camera confirmation prompt. Dismissing it starts the camera verification screen
 * through the info activity's result launcher, while cancelling finishes the info activity.
 */
package com.velbetro.sayhi;

import android.content.DialogInterface;
import android.content.Intent;

final class StartVerifyCameraDialog implements DialogInterface {
    final VerificationPhotoInfoActivity activity;

    StartVerifyCameraDialog(VerificationPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        activity.finish();
    }

    @Override
    public void dismiss() {
        final VerificationPhotoInfoActivity activity = this.activity;
        final Intent intent = new Intent(activity, VerificationPhotoActivityNew.class);
        // Launching through the registered launcher, rather than startActivity, delivers the
        // verification outcome to the info activity's result callback.
        VerificationPhotoInfoActivity.getResultLauncher(activity).launch(intent);
    }
}

/*
 * On a click of the dialog it is attached to, this opens a second confirmation asking the user to
 * put their face in front of the camera. That dialog's close actions go to
 * StartVerifyCameraDialog, which starts the camera or finishes the screen.
 */
package com.velbetro.sayhi;

import android.content.DialogInterface;

import app.torvavik.ui.R;

public final class VerifyAvatarDialogListener implements DialogInterface.OnClickListener {

    public final VerificationPhotoInfoActivity activity;

    public VerifyAvatarDialogListener(VerificationPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the first dialog leads to this same
        // confirmation.
        VerificationPhotoActivityNew.showConfirmDialog(activity, activity.getString(R.string.verify_avatar),
                activity.getString(R.string.verify_put_face_in_camera),
                new StartVerifyCameraDialog(activity));
    }
}

/*
 * Applies the outcome of a verification attempt to the info screen. On success it opens the upload
 * prompt with the returned intent. On failure it sets result code 101 and closes the screen.
 */
package com.velbetro.sayhi;

import android.content.Intent;

public final class VerifyResultRunnable implements Runnable {
    public final VerificationPhotoInfoActivity holder;
    public final boolean success;
    public final Intent resultIntent;

    public VerifyResultRunnable(VerificationPhotoInfoActivity holder, boolean success, Intent resultIntent) {
        this.holder = holder;
        this.success = success;
        this.resultIntent = resultIntent;
    }

    @Override
    public void run() {
        final VerificationPhotoInfoActivity activity = holder;
        if (success) {
            VerificationPhotoInfoActivity.showUploadPrompt(activity, resultIntent);
        } else {
            // The result is set before finish so that the caller receives code 101.
            activity.setResult(101);
            activity.finish();
        }
    }
}

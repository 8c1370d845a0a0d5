/*
 * Dialog cancel listener that finishes the verification info activity it holds, so cancelling the
 * dialog also closes that screen.
 */
package app.ads;

import android.content.DialogInterface;

import com.velbetro.sayhi.VerificationPhotoInfoActivity;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final VerificationPhotoInfoActivity activity;

    public FinishOnCancelListener(VerificationPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

/*
 * Dialog button listener that finishes the held verification info activity whichever button is
 * pressed, since the which argument is ignored.
 */
package app.ads;

import android.content.DialogInterface;

import com.velbetro.sayhi.VerificationPhotoInfoActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final VerificationPhotoInfoActivity activity;

    public FinishOnClickListener(VerificationPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

/*
 * Closes an edit screen from a dialog button: mode, set at construction, decides whether the
 * stored activity is cast to EditActivity or EditActivityInstant, then the dialog is dismissed and
 * that activity finished.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.torvavik.ui.EditActivity;
import app.torvavik.ui.EditActivityInstant;

import com.velbetro.sayhi.SwipeActionBarActivity;

/**
 * {@link DialogInterface.OnClickListener} that dismisses the dialog
 * and finishes the host activity, either an
 * {@link EditActivity} or an {@link EditActivityInstant}.
 */
public final class ActivityFinishDialogListener implements DialogInterface.OnClickListener {

    /**
     * 0 means EditActivity and any other value means EditActivityInstant; a mode that does not
     * match the stored activity throws ClassCastException at the cast in onClick.
     */
    public final int mode;
    public final SwipeActionBarActivity activity;

    public ActivityFinishDialogListener(final SwipeActionBarActivity activityRef, final int mode) {
        this.mode = mode;
        this.activity = activityRef;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button of the dialog takes the same path.
        final SwipeActionBarActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                final EditActivity editActivity = (EditActivity) activity;

                dialogInterface.dismiss();
                editActivity.finish();
                return;
            }
            default: {
                final EditActivityInstant editActivityInstant = (EditActivityInstant) activity;

                dialogInterface.dismiss();
                editActivityInstant.finish();
                return;
            }
        }
    }
}

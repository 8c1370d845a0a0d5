package listener;

import android.content.DialogInterface;

import app.torvavik.hi.FirstTimeNewUsrActivityInstant;

/** Drops the gender hint's callback once the dialog is gone, so a late confirm does nothing. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final FirstTimeNewUsrActivityInstant.GenderHintDialog dialog;

    public DismissListener(FirstTimeNewUsrActivityInstant.GenderHintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        FirstTimeNewUsrActivityInstant.GenderHintDialog.clearCallback(dialog);
    }
}

package app.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;

import app.torvavik.ui.EditActivityInstant;
import app.torvavik.hi.FirstTimeNewUsrActivity;
import app.torvavik.hi.FirstTimeNewUsrActivityInstant;

/**
 * Routes a dismissal by kind: 0 goes to GenderPreferenceDialog, 1 to
 * FirstTimeNewUsrActivity.SetupDialog, and others to FirstTimeNewUsrActivityInstant.SetupDialog.
 * The held dialog is passed on, not the callback argument, and its type must match the kind.
 */
public final class DismissDispatcher implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Dialog dialog;

    public DismissDispatcher(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface i) {
        int kind = this.kind;
        Dialog dialog = this.dialog;
        switch (kind) {
            case 0:
                EditActivityInstant.GenderPreferenceDialog.onDialogDismissed(
                        (EditActivityInstant.GenderPreferenceDialog) dialog);
                break;
            case 1:
                FirstTimeNewUsrActivity.SetupDialog.onDismissed((FirstTimeNewUsrActivity.SetupDialog) dialog);
                break;
            default:
                FirstTimeNewUsrActivityInstant.SetupDialog.onDismissed((FirstTimeNewUsrActivityInstant.SetupDialog) dialog);
                break;
        }
    }
}

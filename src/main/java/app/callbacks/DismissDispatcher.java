package app.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;

import app.torvavik.ui.EditActivityInstant;

/**
 * Routes a dismissal of EditActivityInstant's GenderPreferenceDialog (kind 0) to its listener
 * release. The held dialog is passed on, not the callback argument.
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
            // Kinds 1 and 2 (the first-time setup dialogs) are gone: those dialogs clear their
            // callback in their own dismiss listeners, and no caller passes these kinds.
            default:
                EditActivityInstant.GenderPreferenceDialog.releaseListener(
                        (EditActivityInstant.GenderPreferenceDialog) dialog);
                break;
        }
    }
}

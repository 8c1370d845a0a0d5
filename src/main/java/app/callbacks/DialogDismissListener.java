/*
 * Dismiss listener that, whenever its gender preference dialog closes, calls clearListener on that
 * dialog. It acts on the dialog captured at construction, not on the DialogInterface passed in.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.torvavik.ui.EditActivityInstant;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final EditActivityInstant.GenderPreferenceDialog dialog;

    public DialogDismissListener(EditActivityInstant.GenderPreferenceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        EditActivityInstant.GenderPreferenceDialog.clearListener(this.dialog);
    }
}

package app.callbacks;

import android.content.DialogInterface;

import app.torvavik.ui.EditActivity;

/**
 * {@link DialogInterface.OnDismissListener} that notifies the
 * captured {@link EditActivity.ChoiceDialog} when its dialog is
 * dismissed.
 */
public final class EditDismissListener implements DialogInterface.OnDismissListener {

    public final EditActivity.ChoiceDialog owner;

    public EditDismissListener(EditActivity.ChoiceDialog choiceDialog) {
        this.owner = choiceDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // This runs on every dismissal, including cancel and back press, so the callback is
        // cleared on all paths.
        EditActivity.ChoiceDialog.clearChoiceCallback(owner);
    }
}

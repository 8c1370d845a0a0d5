/*
 * When a dialog is dismissed, opens an EditActivity.ChoiceDialog in mode 1 whose result goes to a
 * MediaPickerCallback on the same owner. Closing one dialog therefore chains into the media
 * choice.
 */
package app.torvavik.ui;

import android.content.DialogInterface;

public final class EditDismissListener implements DialogInterface.OnDismissListener {
    public final EditActivity.MediaResultCallback owner;

    public EditDismissListener(EditActivity.MediaResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        EditActivity.MediaResultCallback owner = this.owner;
        MediaPickerCallback callback = new MediaPickerCallback(owner);
        EditActivity activity = owner.activity;
        // A new dialog and callback are built on every dismissal.
        EditActivity.ChoiceDialog choiceDialog = new EditActivity.ChoiceDialog(activity, 1, callback);
        choiceDialog.show();
    }
}

/*
 * Does nothing when a dialog item or button is clicked. Any closing of the dialog is left to the
 * dialog itself.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}

/*
 * Closes the given AlertDialog on click: kind 0 dismisses it, and any other kind cancels it.
 */
package app.listeners2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.torvavik.ui.EditActivity;

public final class CancelClickListener implements View.OnClickListener {
	public final AlertDialog dialog;
	public final int kind;

	public CancelClickListener(AlertDialog dialog, int kind) {
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final AlertDialog dialog = this.dialog;
		// Calling cancel also fires the dialog's cancel listener before it closes, so the choice
		// of kind decides whether cancel handling runs.
		switch (kind) {
			case 0:
				dialog.dismiss();
				return;
			default: {
				dialog.cancel();
				return;
			}
		}
	}
}

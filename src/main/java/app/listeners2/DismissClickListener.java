/*
 * Dismisses the given AlertDialog on click; both branches call dismiss, so kind does not change
 * the behaviour.
 */
package app.listeners2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
	public final AlertDialog dialog;
	public final int kind;

	public DismissClickListener(AlertDialog dialog, int kind) {
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0:
				dialog.dismiss();
				return;
			default:
				dialog.dismiss();
				return;
		}
	}
}

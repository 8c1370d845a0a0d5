/*
 * Cancels the Dialog of the given RateDialogFragment when the view is clicked.
 */
package app.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final RateDialogFragment owner;

	CancelClickListener(final RateDialogFragment dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(final View v) {
		owner.getDialog().cancel();
	}
}

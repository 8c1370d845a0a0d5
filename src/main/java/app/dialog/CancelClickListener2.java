package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.ads.SessionManager;
import app.ads.SessionManager2;
import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.MyProfileActivity;
import app.torvavik.ui.MyProfileActivityInstant;

/**
 * App click listeners the shrunk build merged into one class; [kind] picks what a click on the
 * view (or the dialog button) does with [target].
 */
public final class CancelClickListener2 implements View.OnClickListener, DialogInterface.OnClickListener {
	private final Object target;
	private final int kind;

	public CancelClickListener2(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A dialog button (the remove-news dialog's cancel): the dialog closes.
		if (target instanceof DialogFragment) ((DialogFragment) target).dismiss();
		else dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0:
				// The report dialog's close button.
				((Dialog) target).dismiss();
				return;
			case 1:
				// "Report & block" in the block/report dialog.
				BlockReportDialog.confirm((BlockReportDialog) target);
				return;
			case 4: {
				// A tap beside the GIF closes its detail screen.
				Fragment fragment = (Fragment) target;
				if (fragment.getActivity() != null) fragment.getActivity().finish();
				return;
			}
			case 5:
				BillingNewActivity.IntroBillingDialog.purchaseIntroOffer((BillingNewActivity.IntroBillingDialog) target);
				return;
			case 6:
			case 8:
				// The instant version asks for a login instead (super likes, photo verification).
				MainActivityInstant.showLoginDialog(target instanceof Fragment
						? ((Fragment) target).getContext() : (android.content.Context) target);
				return;
			case 7:
				EditActivity.ChoiceDialog.dismissWithChoice((EditActivity.ChoiceDialog) target);
				return;
			case 11:
				((Dialog) target).dismiss();
				return;
			case 12:
				// The score badge explains the photo score.
				new MyProfileActivity.PhotoScoreDialog((android.content.Context) target, SessionManager.asValue).show();
				return;
			case 13:
				new MyProfileActivityInstant.PhotoScoreDialog((android.content.Context) target, SessionManager2.accountStatus).show();
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}

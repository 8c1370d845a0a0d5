/*
 * Reports the outcome of a GIF save. It shows a saved toast for result 0 and a send-failed toast
 * for any other result, then dismisses the encoder dialog.
 */
package app.listeners2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.chat.AppUtils;
import app.torvavik.ui.R;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

public final class SaveResultRunnable implements Runnable {
	public final FragmentActivity activity;
	public final AnimListActivity.GifEncoderDialog fragment;
	public final int result;

	public SaveResultRunnable(AnimListActivity.GifEncoderDialog fragment, int result, FragmentActivity act) {
		this.fragment = fragment;
		this.result = result;
		this.activity = act;
	}

	@Override
	public void run() {
		DialogFragment dialog = fragment;
		dialog.getClass();
		// The toast uses the activity captured at construction, not the dialog's current activity.
		FragmentActivity activity = this.activity;
		if (this.result == 0) {
			AppUtils.showShortToastRes(activity, R.string.saved);
		} else {
			AppUtils.showShortToastRes(activity, R.string.msg_status_send_failed);
		}
		// The dialog is dismissed after the toast whatever the result.
		dialog.dismiss();
	}
}

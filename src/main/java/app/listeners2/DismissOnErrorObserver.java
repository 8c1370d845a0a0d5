/*
 * Watches String values for a dialog. When a value equals expectedMessage, it shows an error toast
 * on the dialog's activity and dismisses the dialog; any other value is ignored.
 */
package app.listeners2;

import androidx.lifecycle.Observer;

import app.chat.AppUtils;
import app.torvavik.ui.R;

import com.velbetro.sayhi.viewhelper.AnimListActivity;

public final class DismissOnErrorObserver implements Observer {
	public final AnimListActivity.LoadAnimDialog fragment;
	public final String expectedMessage;

	public DismissOnErrorObserver(AnimListActivity.LoadAnimDialog fragment, String expected) {
		this.fragment = fragment;

		this.expectedMessage = expected;
	}

	@Override
	public void onChanged(Object o) {
		final String newUrl = (String) o;
		AnimListActivity.LoadAnimDialog dialog = fragment;
		dialog.getClass();
		// A null emitted value never matches, but expectedMessage itself must be non-null or this
		// call throws.
		if (expectedMessage.equals(newUrl)) {
			AppUtils.showLongToastRes(dialog.getActivity(), R.string.error_try_later);
			dialog.dismiss();
		}
	}
}

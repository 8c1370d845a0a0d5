package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.TouristMainActivity;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * App click listeners the shrunk build merged into one class; [kind] picks what a click does
 * with [target] and [arg]. Made with the target alone, it closes that dialog.
 */
public final class ClickHandler implements View.OnClickListener {
	private static final int DISMISS = -1;

	private final Object target;
	private final int kind;
	private final Object arg;

	public ClickHandler(Object dialog) {
		this(dialog, DISMISS, null);
	}

	public ClickHandler(Object target, int kind, Object arg) {
		this.target = target;
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case DISMISS:
				((Dialog) target).dismiss();
				return;
			case 1:
				TenorGifHelper.GifAdapter.dispatchClick((TenorGifHelper.GifAdapter) target, (TenorGifHelper.GifViewHolder) arg);
				return;
			case 6:
				// "OK" in the tourist's login prompt: back to the login screen that opened the tour.
				((Dialog) arg).dismiss();
				((Activity) target).finish();
				return;
			case 7:
				// Reporting a card needs an account in the instant version.
				MainActivityInstant.showLoginDialog(v.getContext());
				return;
			case 8:
				TouristMainActivity.PhotoAdapter.onPhotoClicked((TouristMainActivity.PhotoAdapter) target,
						(TouristMainActivity.PhotoViewHolder) arg);
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}

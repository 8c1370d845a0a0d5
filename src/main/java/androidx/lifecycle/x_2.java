package androidx.lifecycle;

import android.app.Activity;
import android.content.Intent;

import app.ads.ChatStore;
import app.chat.AppUtils;
import app.torvavik.ui.FirstTimeLoginActivity;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.R;
import com.velbetro.sayhi.crop.CropImageActivityNew;

/**
 * App code the shrunk build merged into one Runnable (not part of androidx lifecycle): each kind
 * runs one UI step on the activity it was given.
 */
public final class x_2 implements Runnable {
	private final Object target;
	private final int kind;

	public x_2(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 2: {
				// The picture could not be decoded: nothing to crop.
				CropImageActivityNew activity = (CropImageActivityNew) target;
				AppUtils.showShortToastRes(activity, R.string.error_try_later);
				activity.finish();
				return;
			}
			case 6: {
				// Logged in and the profile saved: the login screen hands back to its caller.
				FirstTimeLoginActivity activity = (FirstTimeLoginActivity) target;
				ChatStore.dismissWaitDialog();
				Intent data = new Intent();
				data.putExtra("app.torvavik.dt", true);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
				return;
			}
			case 7:
				// The app settings for this place have arrived: people nearby are loaded.
				MainActivity.reloadNearbyPeople((MainActivity) target);
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}

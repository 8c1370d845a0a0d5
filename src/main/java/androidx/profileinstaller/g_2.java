package androidx.profileinstaller;

import android.content.Context;
import android.content.Intent;

import app.ads.ChatStore;
import app.chat.AppUtils;
import app.chat.GreetingPicker;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.EditActivityInstant;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.R;
import app.torvavik.ui.SettingActivityInstant;
import com.velbetro.sayhi.crop.CropImageActivityNew;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import common.customview.MyEditText;

/**
 * App code the shrunk build merged into one Runnable (not part of androidx's profile installer):
 * each kind runs one small job on the object it was given.
 */
public final class g_2 implements Runnable {
	private final Object target;
	private final int kind;

	public g_2(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 3:
				// The picture could not be read for lack of storage access.
				AppUtils.showShortToastRes((CropImageActivityNew) target, R.string.explain_permission_read_storage);
				return;
			case 6:
				// A suggestion's animation starts once its view is laid out.
				((android.graphics.drawable.AnimationDrawable) target).start();
				return;
			case 7:
				TenorGifHelper.GifViewModel.loadFavourites((TenorGifHelper.GifViewModel) target);
				return;
			case 8:
				// Saving failed: the edits are still unsaved.
				EditActivity.markDirtyAndRefresh((EditActivity) target);
				return;
			case 9:
				// Saving failed: the edits are still unsaved.
				EditActivityInstant.markChanged((EditActivityInstant) target);
				return;
			case 10: {
				// A fresh greeting in the match screen's text box, selected for quick replacing.
				MyEditText editText = (MyEditText) target;
				try {
					editText.setText(GreetingPicker.nextGreetingText());
					editText.selectAll();
				} catch (Exception e) {
				}
				return;
			}
			case 11:
				// The app info has arrived: the launch promos can be checked against it.
				((MainActivity) target).onLaunchReady();
				return;
			case 13: {
				// Logged out: back to a fresh main screen with nothing behind it.
				Context context = (SettingActivityInstant) target;
				ChatStore.dismissWaitDialog();
				Intent intent = new Intent(context, MainActivityInstant.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
				return;
			}
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}

package androidx.core.content.res;

import java.util.HashSet;

import android.graphics.Rect;
import android.view.View;

import app.ads.DeferredTask;
import app.ads.TaskRunner;
import app.listeners2.AnimListCallback;
import app.listeners2.GifSuggestPopup;
import app.chat.AppUtils;
import app.torvavik.ui.MainActivity;
import com.velbetro.sayhi.ChatActivity;
import com.velbetro.sayhi.crop.CropImageActivityNew;
import match.MessageListFragment;
import match.MessageListFragment2;

/**
 * App code the shrunk build merged into one Runnable (not part of androidx): each kind runs one
 * small job with the two values it was given.
 */
public final class h_2 implements Runnable {
	private final Object target;
	private final int kind;
	private final Object arg;

	public h_2(Object target, int kind, Object arg) {
		this.target = target;
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public void run() {
		switch (kind) {
			case 2:
				// Off the UI thread: crop and save the chosen rectangle.
				CropImageActivityNew.saveCroppedImage((CropImageActivityNew) target, (Rect) arg);
				return;
			case 6:
				// Ten seconds passed: the notification hint hides itself.
				ChatActivity.ChatFragment.onHintTimeout((ChatActivity.ChatFragment) target, (View) arg);
				return;
			case 7:
				// Logged in again: the status sent while logged out goes now.
				new DeferredTask((String) target, (android.content.Context) arg).run();
				return;
			case 9:
				// Off the UI thread: the suggestion words are loaded.
				GifSuggestPopup.loadWords((GifSuggestPopup) target, (AnimListCallback) arg);
				return;
			case 13:
				// The automatic swipe of a card, 200 ms after it was set up.
				MainActivity.rewindCard((MainActivity) target, (com.yuyakaido.android.cardstackview.Direction) arg);
				return;
			case 15: {
				// Downloads a flag image into the image folder under the MD5 of its URL.
				String url = (String) target;
				new TaskRunner(AppUtils.md5OfString(url), url, arg, 4).run();
				return;
			}
			case 18:
				MessageListFragment.MessageAdapter.updateSuperLikes((MessageListFragment.MessageAdapter) target, (HashSet) arg);
				return;
			case 19:
				MessageListFragment2.MessageAdapter.setSuperLikeIds((MessageListFragment2.MessageAdapter) target, (HashSet) arg);
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}

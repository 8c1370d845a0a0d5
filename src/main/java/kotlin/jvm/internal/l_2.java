package kotlin.jvm.internal;

import android.app.Activity;
import android.content.Intent;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.ServerUrls;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.torvavik.ui.R;
import com.bumptech.glide.Glide;
import app.torvavik.ui.GotMatchActivity;
import com.velbetro.sayhi.HistoryActivity;
import promo.ChatUser;

/**
 * App code under a shrunk name (not part of the Kotlin runtime): screens the chat and deck
 * screens open.
 */
public final class l_2 {
	private l_2() {
	}

	/** The "it's a match" screen for a new match: the user, their photo, the time and name. */
	public static void r(Activity activity, String userId, String photo, long time, String name) {
		Intent intent = new Intent(activity, GotMatchActivity.class);
		intent.putExtra("app.torvavik.dt", userId);
		intent.putExtra("app.torvavik.dt2", photo);
		intent.putExtra("app.torvavik.dt3", time);
		intent.putExtra("app.torvavik.dt4", name);
		activity.startActivity(intent);
	}

	/** The chat history with a contact, opened at the given message index. */
	public static void j(Activity activity, ChatUser contact, int index) {
		Intent intent = new Intent(activity, HistoryActivity.class);
		intent.putExtra("app.torvavik.dt", contact.id);
		intent.putExtra("app.torvavik.dt3", index);
		activity.startActivity(intent);
		ActivityNavigator.animateOpen(activity);
	}

	/**
	 * Plays a wink ("W://STAMP_name") over the screen: the stamp picture, loaded like the chat row
	 * loads it, grows in the middle of container and fades out, then is removed.
	 */
	public static void m(Activity activity, ViewGroup container, String text) {
		if (activity == null || container == null || text == null || !text.startsWith("W://STAMP") || text.length() <= 10) {
			return;
		}
		String fileName = text.substring(10);
		int separator = fileName.indexOf('_');
		if (separator < 0) {
			return;
		}
		String url = ServerUrls.cloudfrontHostAlt + fileName.substring(0, separator) + "/scale/" + fileName;
		ImageView image = new ImageView(activity);
		int size = AppUtils.dpToPx(activity, 160);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
		image.setX((container.getWidth() - size) / 2f);
		image.setY((container.getHeight() - size) / 2f);
		image.setScaleX(0.3f);
		image.setScaleY(0.3f);
		container.addView(image, params);
		Glide.with(activity).load(url).into(image);
		image.animate().scaleX(1f).scaleY(1f).setDuration(400).withEndAction(() ->
				image.animate().alpha(0f).setStartDelay(1200).setDuration(400)
						.withEndAction(() -> container.removeView(image)).start()).start();
	}

	/** A tap on a wink replays it over the screen. */
	public static void l(Activity activity, String text) {
		m(activity, (ViewGroup) activity.findViewById(R.id.anim_container), text);
	}
}

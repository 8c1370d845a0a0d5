package com.velbetro.sayhi;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.ServerUrls;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.torvavik.ui.R;
import com.bumptech.glide.Glide;
import promo.ChatUser;

/**
 * What the chat screens open and play: the chat history and the wink animation. (The chat code
 * named it kotlin.jvm.internal.l_2; a class in a kotlin package cannot reach the app's Android
 * classes under the test host, so it lives here under a readable name.)
 */
public final class ChatScreens {
	private ChatScreens() {
	}

	/** The chat history with a contact, opened at the given message index. */
	public static void openHistory(Activity activity, ChatUser contact, int index) {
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
	public static void playWink(Activity activity, ViewGroup container, String text) {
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
	public static void replayWink(Activity activity, String text) {
		playWink(activity, (ViewGroup) activity.findViewById(R.id.anim_container), text);
	}
}

package kotlin.jvm.internal;

import android.app.Activity;
import android.content.Intent;

import app.chat.ActivityNavigator;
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
}

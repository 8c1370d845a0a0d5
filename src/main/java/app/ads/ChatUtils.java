package app.ads;

import android.content.ContentResolver;

import promo.ChatUser;

/** Message-store helpers under another name: the same as {@link ChatStore}. */
public final class ChatUtils {
	private ChatUtils() {
	}

	public static boolean insertMessageWithStatus(ContentResolver cr, String id, String note, short status, long created) {
		return ChatStore.insertMessageWithStatus(cr, id, note, status, created);
	}

	public static void deleteMessage(ContentResolver cr, String id, long created) {
		ChatStore.deleteMessage(cr, id, created);
	}

	public static void upsertUser(ContentResolver cr, ChatUser user) {
		ChatStore.upsertUser(cr, user);
	}
}

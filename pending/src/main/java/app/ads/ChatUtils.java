package app.ads;

import android.content.ContentResolver;

import promo.ChatUser;

/** Message-store helpers under another name: the same as {@link ChatMessageUtils}. */
public final class ChatUtils {
	private ChatUtils() {
	}

	public static boolean insertMessageWithStatus(ContentResolver cr, String id, String note, short status, long created) {
		return ChatMessageUtils.insertMessageWithStatus(cr, id, note, status, created);
	}

	public static void deleteMessage(ContentResolver cr, String id, long created) {
		ChatMessageUtils.deleteMessage(cr, id, created);
	}

	public static void upsertUser(ContentResolver cr, ChatUser user) {
		ChatMessageUtils.upsertUser(cr, user);
	}
}

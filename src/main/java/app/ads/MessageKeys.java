package app.ads;

import android.app.Activity;
import android.content.Context;

/** Message-text helpers under another name: the same as {@link ChatMessageUtils}. */
public final class MessageKeys {
	private MessageKeys() {
	}

	public static int getMessageType(String content) {
		return ChatMessageUtils.getMessageType(content);
	}

	public static String toSecureLink(String fileName) {
		return ChatMessageUtils.toSecureLink(fileName);
	}

	/** The text a system (s://) message shows. */
	public static String getDisplayText(Context context, String content) {
		return ChatMessageUtils.getSystemMessage((Activity) context, content);
	}

	/** The full URL of a picture by its file name. */
	public static String imageUrl(String fileName) {
		return ChatMessageUtils.buildFilterUrl(fileName);
	}
}

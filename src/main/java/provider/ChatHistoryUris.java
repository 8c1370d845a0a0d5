package provider;

import android.net.Uri;

/** The chat history (notes) table, served by ChatProvider (authority AimPad). */
public final class ChatHistoryUris {
    public static final String AUTHORITY = "app.torvavik.provider.AimPad";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");

    private ChatHistoryUris() {
    }
}

package provider;

import android.net.Uri;

/** The chat history rows as SessionManager reads them: the same table as ChatHistoryUris. */
public final class ChatContract {
    public static final Uri CONTENT_URI = ChatHistoryUris.CONTENT_URI;

    private ChatContract() {
    }
}

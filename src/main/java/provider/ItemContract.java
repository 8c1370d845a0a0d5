package provider;

import android.net.Uri;

/**
 * The match table, served by MatchHistoryProvider (authority MatchHistoryPad). MATCHES_URI and
 * QUERY_URI are the notes_bind list: match rows joined with their users rows.
 */
public final class ItemContract {
    public static final String AUTHORITY = "app.torvavik.provider.MatchHistoryPad";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
    public static final Uri MATCHES_URI = Uri.parse("content://" + AUTHORITY + "/notes_bind");
    public static final Uri QUERY_URI = MATCHES_URI;

    private ItemContract() {
    }
}

package provider;

import android.net.Uri;

/**
 * The recents table, served by RecentProvider (authority RecentPad). LIST_URI is the notes_bind
 * list: recent threads joined with their last message and user.
 */
public final class SessionContract {
    public static final String AUTHORITY = "app.torvavik.provider.RecentPad";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
    public static final Uri LIST_URI = Uri.parse("content://" + AUTHORITY + "/notes_bind");

    private SessionContract() {
    }
}

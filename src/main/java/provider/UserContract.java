package provider;

import android.net.Uri;

/** The users table, served by BuddyProvider (authority BuddyPad). */
public final class UserContract {
    public static final String AUTHORITY = "app.torvavik.provider.BuddyPad";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");

    private UserContract() {
    }
}

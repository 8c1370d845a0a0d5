/*
 * Sets the activity's sync marker from a fetched friends list: -2 when the list is empty, -1
 * otherwise. The list must not be null, since isEmpty is called on it.
 */
package app.torvavik.ui;

import java.util.List;

public final class ShareFriendsResultRunnable implements Runnable{

    @Override
    public final void run() {
    	final var o = listener;
    	long result;
    	if (friends.isEmpty()) {
            result = -2L;
        } else {
            result = -1L;
        }
        ShareFriendsActivity.setSyncMarker(o, result);
    }

    public ShareFriendsResultRunnable(ShareFriendsActivity c, List f) {
        listener = c;
        friends = f;
    }
    public final ShareFriendsActivity listener;
    public final List friends;
}

package app.chat;

import app.torvavik.ui.MainActivityInstant;
import callbacks.ResultHandler;
import promo.ChatUser;

/**
 * Opens the profile of a user loaded for a deep link, on the UI thread; a user that failed to
 * load opens nothing.
 */
final class ProfileLoadCallback implements ResultHandler {
    final MainActivityInstant activity;

    ProfileLoadCallback(MainActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public void handle(final ChatUser user) {
        if (user != null) {
            activity.runOnUiThread(() -> ProfileOpener.openProfileActivity(activity, user));
        }
    }
}

package app.chat;

import app.torvavik.ui.MainActivityInstant;
import tasks.TimedTask;

/**
 * A deep-link profile open queued until the next login (SessionManager2.addListener); then it
 * opens the profile as if the link had just arrived.
 */
final class DelayedProfileOpener extends TimedTask {
    final MainActivityInstant activity;
    final String hino;

    DelayedProfileOpener(long timestamp, MainActivityInstant activity, String hino) {
        super(timestamp);
        this.activity = activity;
        this.hino = hino;
    }

    @Override
    public void execute() {
        activity.runOnUiThread(() -> ProfileOpener.openProfileById(activity, hino));
    }
}

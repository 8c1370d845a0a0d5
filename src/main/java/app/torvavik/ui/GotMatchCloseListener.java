package app.torvavik.ui;

import android.view.View;

/**
 * The close button on the match screen only finishes the activity.
 */
final class GotMatchCloseListener implements View.OnClickListener {
    final GotMatchActivityInstant activity;

    GotMatchCloseListener(final GotMatchActivityInstant activitynstant) {
        this.activity = activitynstant;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}

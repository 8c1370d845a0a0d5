package app.torvavik.ui;

import android.view.View;

/**
 * A click starts a chat from the match screen, as GotMatchChatClickListener does.
 */
final class ChatSession implements View.OnClickListener {
    final GotMatchActivity activity;

    ChatSession(final GotMatchActivity activitynstant) {
        this.activity = activitynstant;
    }

    @Override
    public final void onClick(final View v) {
        new GotMatchChatClickListener(activity).onClick(v);
    }
}

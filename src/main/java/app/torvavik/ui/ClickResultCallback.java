/*
 * Whatever result code or value arrives, onResult swipes the stored user's card to the left
 * through the main activity's swipeLeftById, so the outcome never changes the action.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;
import com.yuyakaido.android.cardstackview.Direction;

public final class ClickResultCallback implements ResultCallback
{

    public final MainActivityInstant listener;
    public final String userId;

    public ClickResultCallback(MainActivityInstant listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public final void onResult(int rc, Object result) {
        Direction s = Direction.Left;
        listener.swipeLeftById(userId
        );
    }
}

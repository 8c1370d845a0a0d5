/*
 * Passes every touch on its view to BubbleChatFragment.handleInputTouch for the host fragment,
 * then returns false so the event is not consumed and the view's own handling still runs.
 */
package app.ads;

import android.view.MotionEvent;
import android.view.View;

import com.velbetro.sayhi.BubbleChatActivity;

public final class BubbleTouchListener implements View.OnTouchListener {
    public final BubbleChatActivity.BubbleChatFragment host;

    public BubbleTouchListener(BubbleChatActivity.BubbleChatFragment hostFragment) {
        this.host = hostFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BubbleChatActivity.BubbleChatFragment.handleInputTouch(this.host, motionEvent);
        return false;
    }
}

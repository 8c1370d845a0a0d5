package app.torvavik.hi.videochat;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the small picture swaps the small and the full views. */
final class PipTouchListener implements View.OnTouchListener {
    private final MoxiChatActivity activity;

    PipTouchListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            MoxiChatActivity.swapFeeds(activity, !MoxiChatActivity.isFeedsSwapped(activity));
            v.performClick();
        }
        return true;
    }
}

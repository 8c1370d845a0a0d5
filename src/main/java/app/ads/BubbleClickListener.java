/*
 * Click listener that forwards every click on its view to the bubble chat fragment's static
 * input-helper dismissal, passing the fragment it holds.
 */
package app.ads;

import android.view.View;

import com.velbetro.sayhi.BubbleChatActivity.BubbleChatFragment;

public final class BubbleClickListener implements View.OnClickListener {
    public final BubbleChatFragment activity;

    public BubbleClickListener(BubbleChatFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BubbleChatFragment.dismissInputHelper(activity);
    }
}

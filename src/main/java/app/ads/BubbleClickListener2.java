/*
 * Forwards a click on its view to the static BubbleChatFragment.sendFromInput for the fragment it
 * was built with; the clicked view is not used.
 */
package app.ads;

import android.view.View;

import com.velbetro.sayhi.BubbleChatActivity;

public final class BubbleClickListener2 implements View.OnClickListener {
    public final BubbleChatActivity.BubbleChatFragment host;

    public BubbleClickListener2(BubbleChatActivity.BubbleChatFragment hostFragment) {
        this.host = hostFragment;
    }

    @Override
    public final void onClick(View view) {
        BubbleChatActivity.BubbleChatFragment.sendFromInput(this.host);
    }
}

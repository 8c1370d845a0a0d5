/*
 * When the result code is 0, posts a BubbleViewRunnable built from this callback, the activity and
 * the stored text to the activity's UI thread. Any other code is ignored, so view work always runs
 * on the main thread whichever thread delivers the result.
 */
package com.velbetro.sayhi;

import app.ads.ResultCallback;

public final class BubbleChatCallback implements ResultCallback {

    final BubbleChatActivity.BubbleChatFragment fragment;
    final BubbleChatActivity activity;
    final String text;

    BubbleChatCallback(BubbleChatActivity.BubbleChatFragment fragment, BubbleChatActivity activity, String text) {
        this.fragment = fragment;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onResult(int i, Object str) {
      if (i == 0) {
        BubbleChatActivity activity = this.activity;
        activity.runOnUiThread(new BubbleViewRunnable(this, activity, this.text));
      }
    }
}

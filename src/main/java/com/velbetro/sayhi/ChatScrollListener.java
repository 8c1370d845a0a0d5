/*
 * Reacts to scroll-state changes of the chat list. It fades out the history button once the list
 * has left its top row while holding at least 300 items, and a starting drag closes the input
 * panel or the keyboard.
 */
package com.velbetro.sayhi;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppUtils;

final class ChatScrollListener extends RecyclerView.OnScrollListener {
  final ChatActivity chatActivity;
  final LinearLayoutManager layoutManager;

  ChatScrollListener(
    ChatActivity chatActivity,
    LinearLayoutManager layoutManager
  ) {
    this.chatActivity = chatActivity;
    this.layoutManager = layoutManager;
  }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, final int state) {

        ChatActivity chatActivity = this.chatActivity;

        // The first visible position is 0 while the top row shows, so the button is left alone
        // there; the visibility check keeps the fade from replaying on later state changes.
        if (this.layoutManager.findFirstVisibleItemPosition() > 0 && chatActivity.getChatAdapter().getItemCount() >= 300) {
            if (chatActivity.historyButton.getVisibility() == View.VISIBLE) {
                chatActivity.historyButton.setVisibility(View.GONE);
                Animation playAnimation = AnimationUtils.loadAnimation(chatActivity, android.R.anim.fade_out);
                chatActivity.historyButton.startAnimation(playAnimation);
            }
        }

        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so only a touch drag closes the open
        // panel, or the keyboard when no panel is open; the back callback is changed only on API
        // 33 and later.
        if (state == 1) {
            if (chatActivity.getBottomBar().inputHelper.isPanelVisible()){
                chatActivity.getBottomBar().inputHelper.hidePanel();
            } else {
                AppUtils.hideKeyboard(chatActivity, chatActivity.inputText);
            }
            if (Build.VERSION.SDK_INT >= 33) {
                ChatActivity.getBackCallback(chatActivity).setEnabled(false);
            }
        }
    }

}

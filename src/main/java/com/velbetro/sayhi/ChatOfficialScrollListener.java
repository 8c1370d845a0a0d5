/*
 * Hides the chat history button with a fade-out once the user has scrolled away from the top of a
 * long chat list. The adapter and the button belong to the activity and are read through its
 * static accessors, so this listener keeps no state of its own.
 */
package com.velbetro.sayhi;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class ChatOfficialScrollListener extends RecyclerView.OnScrollListener {

    final ChatOfficialActivity activity;
    final LinearLayoutManager layoutManager;

    ChatOfficialScrollListener(ChatOfficialActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
        // Nothing happens unless the first visible position is past the top item.
        if (layoutManager.findFirstVisibleItemPosition() <= 0)
            return;

        final ChatOfficialActivity activity = this.activity;
        // Both checks must hold. The list must have at least 300 items, so a list of 299 keeps the
        // button, and the button must still be visible, so the fade-out is not replayed on every
        // later scroll state change.
        if ((ChatOfficialActivity.getAdapter(activity).getItemCount() >= 300)
                && (ChatOfficialActivity.getHistoryButton(activity).getVisibility() == View.VISIBLE)) {
            // The button is set to GONE before the animation starts, so it leaves the layout at
            // once while the fade-out plays on the view.
            ChatOfficialActivity.getHistoryButton(activity).setVisibility(View.GONE);
            ChatOfficialActivity.getHistoryButton(activity).startAnimation(
                    AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        }
    }
}

package com.velbetro.sayhi;

/** Posted to the UI thread after a new message from the partner: scrolls the list to its last row. */
public final class ChatScrollRunnable implements Runnable {

  public final ChatActivity activity;

  public ChatScrollRunnable(ChatActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    ChatActivity ca = this.activity;
    // Touches the RecyclerView, so this must run on the UI thread, after the adapter holds the new
    // item.
    ca.messageList.smoothScrollToPosition(ca.getChatAdapter().getItemCount() - 1);
  }
}

package com.velbetro.sayhi;

public final class ChatScrollRunnable implements Runnable {

  public final ChatActivity.ScrollHost.ScrollTask task;

  public ChatScrollRunnable(ChatActivity.ScrollHost.ScrollTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    ChatActivity.ScrollHost.ScrollTask scrollTask = this.task;
    ChatActivity ca = scrollTask.host.activity;
    // Touches the RecyclerView, so this must run on the UI thread, after the adapter holds the new
    // item.
    ca.recyclerView.A0(ca.adapter.d() - 1);
  }
}

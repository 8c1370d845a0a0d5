/*
 * Wraps each handled ChatUser in a ChatActionRunnable built with the owning handler and the code
 * 1, then runs it on the UI thread of the handler's activity.
 */
package com.velbetro.sayhi;

import promo.ChatUser;

public final class ChatEventForwarder implements callbacks.ResultHandler {

  public final ChatActivity.ChatActivityHandler owner;

  public ChatEventForwarder(ChatActivity.ChatActivityHandler owner) {
    this.owner = owner;
  }

  @Override
  public final void handle(final ChatUser chatUser) {
    ChatActivity.ChatActivityHandler handler = this.owner;
    ChatActionRunnable runnable = new ChatActionRunnable(handler, 1, chatUser);
    handler.activity.runOnUiThread(runnable);
  }
}

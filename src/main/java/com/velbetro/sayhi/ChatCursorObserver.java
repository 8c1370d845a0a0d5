/*
 * Hands each newly observed Cursor to ChatAdapter.swapCursor, using the adapter of the fragment's
 * hosting ChatActivity.
 */
package com.velbetro.sayhi;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.callbacks.ChatAdapter;

public final class ChatCursorObserver implements Observer<Object> {

  public final ChatActivity.ChatFragment chatFragment;

  public ChatCursorObserver(ChatActivity.ChatFragment chatFragment) {
    this.chatFragment = chatFragment;
  }

  @Override
  public final void onChanged(final Object obj) {
    Cursor cursor = (Cursor) obj;
    ChatActivity.ChatFragment fragment = this.chatFragment;
    // The fragment must be attached when a value arrives, because a detached fragment's
    // getActivity returns null.
    ChatActivity host = (ChatActivity) fragment.getActivity();
    ChatAdapter.swapCursor(host.getChatAdapter(), cursor);
  }
}

/*
 * Reads the "editedImage" string extra from the stored Intent and, when it is present, passes that
 * path to the SessionManager instance for the handler's ChatActivity. A missing extra does
 * nothing.
 */
package com.velbetro.sayhi;

import android.content.Intent;

import app.ads.SessionManager;

final class EditedImageRunnable implements Runnable {
  final Intent intent;
  final ChatActivity.ImageEditHandler handler;

  EditedImageRunnable(ChatActivity.ImageEditHandler handler, Intent intent) {
    this.handler = handler;
    this.intent = intent;
  }

  @Override
  public final void run() {
    Intent intent = this.intent;
    String stringExtra = intent.getStringExtra("editedImage");
    if (stringExtra != null) {
      ChatActivity chatActivity = this.handler.activity;
      // Exceptions from getInstance or sendPath are printed and swallowed, so run never throws to
      // whoever executes it.
      try {
        SessionManager instance = SessionManager.getInstance(chatActivity);
        instance.sendPath(stringExtra);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }
}

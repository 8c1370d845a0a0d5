/*
 * Routes the profile request's result code. Code 0 posts a ProfileLoadRunnable with the data to
 * the main thread, 103 and 19235 each show their own network toast, and any other code is ignored.
 */
package app.torvavik.ui;

import android.app.Activity;

import app.chat.AppUtils;

import app.ads.ResultCallback;

final class ProfileResultHandler implements ResultCallback {
  final MainActivityInstant owner;
  ProfileResultHandler(MainActivityInstant instant) {
    owner = instant;
  }
  @Override
  public final void onResult(int i, Object obj) {
    Activity activity = owner;
    if (i == 0) {
      activity.runOnUiThread(new ProfileLoadRunnable(this, obj));
    } else if (i == 103) {
      AppUtils.showShortToastRes(activity, R.string.error_not_connected);
    } else if (i == 19235) {
      AppUtils.showShortToastRes(activity, R.string.error_network_not_available);
    }
  }
}

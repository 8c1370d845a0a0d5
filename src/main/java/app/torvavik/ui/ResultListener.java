/*
 * Routes the outcome of the ShowLikeRequest sent in TouristMainActivity.onCreate by code. Code 0
 * posts a ParseResultTask with the response to the UI thread, 103 and 19235 show toasts, and every
 * other code is ignored.
 */
package app.torvavik.ui;


import app.chat.AppUtils;
import app.ads.ResultCallback;

final class ResultListener implements ResultCallback {

    final TouristMainActivity activity;

    ResultListener(TouristMainActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public final void onResult(int i, Object response) {

      if(i == 0){

        activity.runOnUiThread(new ParseResultTask(this, response));
      } else if (i == 103) {

        AppUtils.showShortToastRes(activity,
                R.string.error_not_connected);
      } else if (i == 19235) {

        AppUtils.showShortToastRes(activity,
                R.string.error_network_not_available);
      }

    }
  }

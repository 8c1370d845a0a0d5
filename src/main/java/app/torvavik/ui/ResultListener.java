package app.torvavik.ui;

import android.app.Activity;

import app.chat.AppUtils;
import app.ads.ResultCallback;

/**
 * Status 0 parses the response on the UI thread. Statuses 103 and 19235 each show an error toast,
 * and any other status is ignored.
 */
final class ResultListener implements ResultCallback {

    final TouristMainActivity activity;

    ResultListener(TouristMainActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public final void onResult(int i, Object response) {

      Activity acc = (Activity)activity;
      if(i == 0){

        acc.runOnUiThread(new ParseResultTask(this, response));
      } else if (i == 103) {

        AppUtils.showShortToastRes(acc,
                R.string.error_not_connected);
      } else if (i == 19235) {

        AppUtils.showShortToastRes(acc,
                R.string.error_network_not_available);
      }

    }
  }

/*
 * Passes each reward from the ads SDK to a ResultCallback as code 0, with the RewardItem as the
 * payload.
 */
package app.ads;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.ads.ResultCallback;


final class RewardEarnedListener
    implements OnUserEarnedRewardListener {
  final ResultCallback callback;

  RewardEarnedListener(ResultCallback cb) {
    callback = cb;
  }

  @Override
  public final void onUserEarnedReward(final RewardItem reward) {
    callback.onResult(0, reward);
  }
}

package app.ads;

import adsupport.RewardListener;

import app.ads.ResultCallback;

import com.google.android.gms.internal.ads.zzbxp;

final class RewardEarnedListener
    implements RewardListener {
  final ResultCallback callback;

  RewardEarnedListener(ResultCallback cb) {
    callback = cb;
  }

  @Override
  public final void onResult(final zzbxp reward) {
    // Reports the earned reward as result 0, with the reward object as the value.
    callback.onFinished(0, reward);
  }
}

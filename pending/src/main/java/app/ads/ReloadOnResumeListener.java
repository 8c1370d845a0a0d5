package app.ads;

import listeners.ResumeListener;

/**
 * Reloads the rewarded ad on every resume. loadAd ignores the call while a load is running.
 */
public final class ReloadOnResumeListener implements ResumeListener {
  public final RewardedAdManager rewardedAd;

  public ReloadOnResumeListener(RewardedAdManager manager) {
    rewardedAd = manager;
  }

  @Override
  public final void onResumed() {
    rewardedAd.loadAd();
  }
}

package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Loads the rewarded ad once the ads SDK has initialised. loadAd ignores the call while a load is
 * running.
 */
public final class ReloadOnResumeListener implements OnInitializationCompleteListener {
  public final RewardedAdManager rewardedAd;

  public ReloadOnResumeListener(RewardedAdManager manager) {
    rewardedAd = manager;
  }

  @Override
  public final void onInitializationComplete(InitializationStatus status) {
    rewardedAd.loadAd();
  }
}

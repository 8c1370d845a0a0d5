package app.ads;

import android.app.Activity;


import app.torvavik.ui.MainActivity;
import app.torvavik.ui.R;
import app.torvavik.ui.Tracking;

import app.ads.ResultCallback;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import androidx.lifecycle.MutableLiveData;

import app.chat.AppUtils;

/** Handles loading and showing rewarded ads. */
public final class RewardedAdManager {

  private final Tracking tracking;

  /** Holds the loaded ad; it is set to null when the ad is shown. */
  private final MutableLiveData<Object> readyState;

  /**
   * Guards against overlapping loads. Every load callback must clear it, or loadAd never starts
   * again.
   */
  private boolean loading = false;

  private RewardedAd googleAd = null;

  /**
   * Static, so one Pangle load error switches every manager to the Google path. Nothing here sets
   * it back to true.
   */
  public static boolean usePangle = true;

  private PAGRewardedAd pangleAd = null;

  /**
   * Sets the ad instance to the newly loaded ad and update readyState. On an error it switches to
   * the other ad network and loads again.
   */
  private final PAGRewardedAdLoadListener pangleListener = new PAGRewardedAdLoadListener() {
    @Override
    public final void onAdLoaded(PAGRewardedAd ad) {
      readyState.postValue(ad);
      pangleAd = ad;
      loading = false;
    }

    @Override
    public final void onError(int code, String errMsg) {
      // Clearing loading before the retry is required, because loadAd returns at once while
      // loading is true.
      usePangle = false;
      loading = false;
      loadAd();
    }
  };

  /**
   * Sets the ad instance to the newly loaded ad and update readyState.
   */
  private final RewardedAdLoadCallback googleListener = new RewardedAdLoadCallback() {
    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
      readyState.postValue(rewardedAd);
      googleAd = rewardedAd;
      loading = false;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
      // There is no retry here. The next loadAd call, on resume or after a show, tries again.
      loading = false;
    }
  };

  public RewardedAdManager(Tracking context) {
    super();
    tracking = context;
    this.readyState = new MutableLiveData<Object>();

    try {
      // Any Exception or Error from this registration is swallowed, so construction still
      // succeeds.
      MobileAds.initialize(tracking, new ReloadOnResumeListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error ignored) {
    }
  }

  public static void showAdOnStart(MainActivity a) {
    try {
      if (!ChatStore.isSilenced()) {
        Tracking.initAds(a, new AppOpenAdLoader(a));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts loading an ad and returns the live data that holds the loaded ad.
   */
  public final MutableLiveData<Object> observeReadyState() {
    // Each call starts a load unless one is already running.
    loadAd();
    return readyState;
  }

  /** Loads an ad unless a load is already running. */
  public final void loadAd() {
    if (loading) return;
    loading = true;
    if (usePangle) {
      PAGRewardedAd.loadAd("YOUR_PANGLE_REWARDED_SLOT_ID",
          new PAGRewardedRequest(), pangleListener);
    } else {

      final AdRequest adRequest;

      adRequest = new AdRequest.Builder().build();
      RewardedAd.load(tracking,
          "YOUR_ADMOB_REWARDED_UNIT_ID",
          adRequest,
          googleListener);
    }
  }

  /**
   * Shows the loaded ad to the user, or a toast when no ad is ready.
   *
   * <p>The callback is passed to the ad so it learns about the reward.
   */
  public final void showAd(final Activity activity, ResultCallback callback) {
    // The ad is taken out before showing so it cannot be shown twice. readyState gets null so
    // observers see no ad ready.
    if (usePangle && pangleAd != null) {
      final PAGRewardedAd x;
      x = pangleAd;
      pangleAd = null;
      readyState.postValue(null);
      x.setAdInteractionListener(new RewardAdListener(this, callback));
      x.show(activity);
      return;
    }

    if (googleAd != null) {
      final RewardedAd x;
      x = googleAd;
      googleAd = null;
      // googleAd is already null here, so this posts null, as the Pangle branch does.
      readyState.postValue(googleAd);
      x.setFullScreenContentCallback(
          new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              // Every outcome reloads so the next ad gets prepared. Repeated calls are dropped
              // while a load runs.
              loadAd();
              AppUtils.showShortToastRes(activity, R.string.error_try_later);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
              loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
              loadAd();
            }
          });
      x.show(activity, new RewardEarnedListener(callback));
    } else {
      AppUtils.showShortToastRes(activity, R.string.error_try_later);
    }
  }
}

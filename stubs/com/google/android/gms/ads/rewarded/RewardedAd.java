// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK, not served). There is
// no ad network: a load fails with no fill (code 3) unless a test has set the reward ads pay (setTestReward);
// such an ad, when shown, reports shown, the reward, then dismissed. Callbacks run on the main thread.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    private static volatile RewardItem testReward;

    /** Test hook: the reward the next loaded ads pay when watched (null: loads do not fill). */
    public static void setTestReward(RewardItem reward) {
        testReward = reward;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        final RewardItem reward = testReward;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) {
                loadCallback.onAdLoaded(new Loaded(reward));
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    private static final class Loaded extends RewardedAd {
        private final RewardItem reward;
        private FullScreenContentCallback callback;
        private boolean shown;

        Loaded(RewardItem reward) {
            this.reward = reward;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity, final OnUserEarnedRewardListener listener) {
            if (shown) {
                return;
            }
            shown = true;
            final FullScreenContentCallback c = callback;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (c != null) {
                    c.onAdShowedFullScreenContent();
                }
                if (listener != null) {
                    listener.onUserEarnedReward(reward);
                }
                if (c != null) {
                    c.onAdDismissedFullScreenContent();
                }
            });
        }
    }
}

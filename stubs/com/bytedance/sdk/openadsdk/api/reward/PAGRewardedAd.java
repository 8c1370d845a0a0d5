// Stand-in for com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd (Pangle ad SDK, not served). There is
// no ad network: a load reports no fill (onError 20001) unless a test has set the reward ads pay
// (setTestReward); such an ad, when shown, reports shown, the reward, then dismissed. Callbacks run on the
// main thread.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRewardedAd {
    private static volatile PAGRewardItem testReward;

    /** Test hook: the reward the next loaded ads pay when watched (null: loads do not fill). */
    public static void setTestReward(PAGRewardItem reward) {
        testReward = reward;
    }

    private final PAGRewardItem reward;
    private PAGRewardedAdInteractionListener listener;
    private boolean shown;

    private PAGRewardedAd(PAGRewardItem reward) {
        this.reward = reward;
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, final PAGRewardedAdLoadListener listener) {
        final PAGRewardItem reward = PAGSdk.isInitSuccess() ? testReward : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward != null) {
                listener.onAdLoaded(new PAGRewardedAd(reward));
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final PAGRewardedAdInteractionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onAdShowed();
                l.onUserEarnedReward(reward);
                l.onAdDismissed();
            });
        }
    }
}

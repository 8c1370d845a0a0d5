// Stand-in for com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd (Pangle ad SDK, not served). There is no
// ad network: a load reports no fill (onError 20001) unless a test has set ads to fill (setTestFill); a filled
// ad, when shown, reports shown and then dismissed, and counts itself (shownCount). Callbacks run on the
// main thread.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGAppOpenAd {
    private static volatile boolean testFill;
    private static volatile int shown;

    /** Test hook: whether the next loads fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Test hook: how many ads were shown. */
    public static int shownCount() {
        return shown;
    }

    private PAGAppOpenAdInteractionListener listener;
    private boolean done;

    private PAGAppOpenAd() {}

    public static void loadAd(String slotId, PAGAppOpenRequest request, final PAGAppOpenAdLoadListener listener) {
        final boolean fill = testFill && PAGSdk.isInitSuccess();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                listener.onAdLoaded(new PAGAppOpenAd());
            } else {
                listener.onError(20001, "no fill");
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (done) {
            return;
        }
        done = true;
        shown++;
        final PAGAppOpenAdInteractionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onAdShowed();
                l.onAdDismissed();
            });
        }
    }
}

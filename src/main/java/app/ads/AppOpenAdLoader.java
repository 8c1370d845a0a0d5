/*
 * Loads and shows an app-open ad once the PAG ad SDK reports that initialisation succeeded. This
 * object is the init callback; success() starts a load with a 3000 ms timeout, and the load
 * listener shows the ad on the held MainActivity. Init and load failures are ignored, so in those
 * cases no ad appears.
 */
package app.ads;

import app.torvavik.ui.MainActivity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;

final class AppOpenAdLoader implements PAGSdk.PAGInitCallback {
    final MainActivity activity;

    AppOpenAdLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(int code, String msg) {
    }

    @Override
    public final void success() {
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setTimeout(3000);

        PAGAppOpenAd.loadAd("YOUR_APP_OPEN_AD_SLOT_ID", request, new PAGAppOpenAdLoadListener() {
            @Override
            public final void onError(int code, String msg) {
            }

            @Override
            public final void onAdLoaded(PAGAppOpenAd ad) {
                MainActivity activity = AppOpenAdLoader.this.activity;
                try {
                    // The ad is shown only while the activity is neither finishing nor destroyed,
                    // because the load can complete after the screen has gone; any exception from
                    // showing is printed, not thrown.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        ad.setAdInteractionListener(new AppOpenAdListener());
                        ad.show(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Ad SDK init callback: success does nothing, while failure clears RewardedAdManager.usePangle.
 */
package app.torvavik.ui;

import app.ads.RewardedAdManager;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

final class SdkInitCallback implements PAGSdk.PAGInitCallback {

    @Override
    public void success() {

    }

    @Override
    public void fail(final int code, final String msg) {
        RewardedAdManager.usePangle = false;
    }
}

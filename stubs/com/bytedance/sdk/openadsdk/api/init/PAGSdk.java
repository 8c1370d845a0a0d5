// Stand-in for com.bytedance.sdk.openadsdk.api.init.PAGSdk (Pangle ad SDK, not served): init succeeds
// when given an app id (callback on the main thread); nothing is contacted.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {
    private static volatile boolean initSuccess;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private PAGSdk() {}

    public static void init(Context context, PAGConfig config, final PAGInitCallback callback) {
        final boolean ok = context != null && config != null && config.getAppId() != null && !config.getAppId().isEmpty();
        initSuccess = ok;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}

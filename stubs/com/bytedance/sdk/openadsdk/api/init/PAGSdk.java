// Stand-in for com.bytedance.sdk.openadsdk.api.init.PAGSdk (Pangle ad SDK, not served): init succeeds
// when given an app id, unless a test has made inits fail (setTestFailure); the callback runs on the main
// thread, and nothing is contacted.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {
    private static volatile boolean initSuccess;
    private static volatile String testFailure;

    /** Test hook: the next inits fail with this message (null: they succeed). */
    public static void setTestFailure(String message) {
        testFailure = message;
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private PAGSdk() {}

    public static void init(Context context, PAGConfig config, final PAGInitCallback callback) {
        final String failure = testFailure;
        final boolean ok = failure == null && context != null && config != null && config.getAppId() != null
                && !config.getAppId().isEmpty();
        initSuccess = ok;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, failure != null ? failure : "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}

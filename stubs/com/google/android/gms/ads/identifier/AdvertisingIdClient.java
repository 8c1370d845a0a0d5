// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Play services ads-identifier, not
// served). There is no advertising ID provider here: the answer is what Play services give when the user has
// deleted the advertising ID (all zeros, ad tracking limited), unless a test has set one (setTestInfo).
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";
    private static volatile Info testInfo;

    /** Test hook: the info the next calls answer (null: the zeroed, limited one). */
    public static void setTestInfo(Info info) {
        testInfo = info;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        Info info = testInfo;
        return info != null ? info : new Info(ZERO_ID, true);
    }

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}

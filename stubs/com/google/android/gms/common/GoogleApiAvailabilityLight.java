// Stand-in for com.google.android.gms.common.GoogleApiAvailabilityLight (Play services base, not served).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    GoogleApiAvailabilityLight() {}

    /**
     * Play services are taken as present: the sign-in that needs them goes through the credential
     * manager stand-in, which answers no credential unless a test has set one.
     */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return GooglePlayServicesUtilLight.isUserRecoverableError(errorCode);
    }
}

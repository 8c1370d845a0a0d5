// Stand-in for com.google.android.gms.common.GooglePlayServicesUtilLight (Play services base, not served).
package com.google.android.gms.common;

public class GooglePlayServicesUtilLight {
    GooglePlayServicesUtilLight() {}

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }
}

// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK, not used for real here):
// app events are not sent anywhere.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class AppEventsLogger {
    private AppEventsLogger() {}

    public static void activateApp(Application application, String applicationId) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The Facebook sdk must be initialized before calling activateApp");
        }
    }
}

/*
 * Loads the vibration preference "pre_vibrate" (true when unset) from the default shared
 * preferences into a static flag and marks the settings loaded; isLoaded and isVibrate read those
 * statics, which stay false until loadSettings has run.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

public final class NotificationSettings {

    private static boolean loaded;

    private static boolean vibrate;

    public static void loadSettings(Context c) {
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        vibrate = p.getBoolean("pre_vibrate", true);
        String soundUriString = p.getString("pre_sound", "unknown");
        if (soundUriString.equals("unknown")) {
            Uri defaultSound = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            Uri.parse(soundUriString);
        }
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isVibrate() {
        return vibrate;
    }
}

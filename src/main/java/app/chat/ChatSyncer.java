package app.chat;

import android.content.Context;

/**
 * The device id sent with logins, and the push token last accepted by the server (kept in the
 * "rxs" preferences, so a token is sent once).
 */
public final class ChatSyncer {

    private static final String PREFS = "rxs";
    private static final String KEY_PUSH_TOKEN = "pTk";

    private ChatSyncer() {
    }

    public static String getDeviceId(Context context) {
        return DeviceIdHelper.getDeviceId(context);
    }

    public static String getSyncId(Context context) {
        return getDeviceId(context);
    }

    public static String getClientInfo(Context context) {
        return getDeviceId(context);
    }

    /** The push token the server last accepted, or "". */
    public static String getCurrentUid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PUSH_TOKEN, "");
    }

    /** Records a push token the server accepted. */
    public static void sync(Context context, String token) {
        save(context, token);
    }

    public static void save(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    /** On logout: forgets the token, so the next account sends it again. */
    public static void saveKey(Context context, String token) {
        save(context, token);
    }
}

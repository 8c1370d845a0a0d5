package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.velbetro.sayhi.ChatActivity;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import app.chat.AppUtils;

/**
 * Utility class for chat-related SharedPreferences operations.
 */
public final class ChatPrefs {

    /**
     * Zero is the same value as Context.MODE_PRIVATE, so reads through this constant open the same
     * files as writes that pass MODE_PRIVATE.
     */
    public static final int defaultMode = 0;

    private static HashMap<String, Boolean> notifyCache = new HashMap<>();
    private static String cachedHiNo;

    /**
     * Clears session-related preferences on logout.
     */
    public static void clearSession(Context context) {
        // lgoutHN is read before clear() so it can be written back. sctC is set to true as part of
        // the same wipe.
        SharedPreferences rxs = context.getSharedPreferences("rxs", 0);
        String savedLogoutHiNo = rxs.getString("lgoutHN", null);
        SharedPreferences.Editor editor = rxs.edit();
        // Within one editor, clear() is applied before any put, whatever the call order, so the
        // puts below survive the clear.
        editor.clear();
        editor.putBoolean("sctC", true);
        if (null != savedLogoutHiNo) editor.putString("lgoutHN", savedLogoutHiNo);
        editor.apply();
        context.getSharedPreferences("rxp", 0).edit().clear().apply();
        context.getSharedPreferences("srxRmt", 0).edit().clear().apply();
        context.deleteFile("rchats.dat");
        context.deleteFile("rgrp.dat");
        // Reset so the next getHiNo() reads from the just-cleared prefs instead of returning the
        // logged-out number.
        cachedHiNo = null;
        notifyCache.clear();
        File f = context.getFileStreamPath("rgrp.dat");
        if (f.exists()) f.delete();
        rxs.edit().remove("acil").remove("zFindOffset").apply();
    }

    public static String getFwValue(Context context) {
        return context.getSharedPreferences("rxs", defaultMode).getString("fW", "");
    }

    public static String getFuValue(Context context) {
        return context.getSharedPreferences("rxs", defaultMode).getString("fU", "");
    }

    public static String getHiNo(Context context) {
        String hiNo;
        // Only a non-null value is cached, so while hiNo is unset every call reads the prefs
        // again.
        if ((hiNo = cachedHiNo) != null) return hiNo;
        return cachedHiNo = context.getSharedPreferences("rxs", defaultMode).getString("hiNo", null);
    }

    public static boolean isFirstUse(AppCompatActivity activity) {
        return activity.getSharedPreferences("iFU", defaultMode).getBoolean("isFirstUse", true);
    }

    /** Whether notifications are enabled in the default preferences. */
    public static boolean shouldNotify(Context context) {
        // Any failure reading the default prefs counts as notifications off, not on.
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nTf", true);
        } catch (Exception e) {
            return false;
        }
    }

    /** True if no "rLaN" value has been stored yet. */
    public static boolean isLanUnset(Context context) {
        // -1 is the "unset" marker, so an explicitly stored -1 also counts as unset.
        return -1 == context.getSharedPreferences("rxs", defaultMode).getInt("rLaN", -1);
    }

    /**
     * Returns true if current time falls within the user's quiet-hours window.
     * npT is packed as (startH<<24)|(startM<<16)|(endH<<8)|endM.
     * Returns false if quiet hours are not configured.
     */
    public static boolean isQuietHours(Context context) {
        try {
            int packed;
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Use contains() to distinguish "not set" from a stored value.
                if (!sp.contains("npT")) return false;
                packed = sp.getInt("npT", 0);
                if (0 == packed) return false; // a stored 0 counts as not configured
            } catch (Exception ignored) { return false; }
            // Example: 22:30 to 07:15 packs as (22<<24)|(30<<16)|(7<<8)|15. The hour sits in the
            // top byte, so an arithmetic shift gives 22 directly.
            int _nStartHr = packed >> 24;
            int _nStartMn = packed >> 16 & 255;
            int _nEndHr   = packed >>  8 & 255;
            int _nEndMn   = packed & 255;
            Calendar cal = Calendar.getInstance();
            int _nH = cal.get(Calendar.HOUR_OF_DAY);
            int _nM = cal.get(Calendar.MINUTE);
            // For an overnight window, the end moves to the next day: 07:15 becomes 31:15. A
            // current hour before the start is also pushed a day ahead. So 01:00 becomes 25:00,
            // which is inside 22:30..31:15, while 08:00 becomes 32:00 and falls outside.
            if (_nEndHr < _nStartHr) _nEndHr += 24;
            if (_nH < _nStartHr) _nH += 24;
            // Hour goes in the high byte and minute in the low byte, so comparing the ints orders
            // by hour, then minute. Both ends of the window are inclusive.
            int _nStart = _nStartHr << 8 | _nStartMn;
            int _nEnd   = _nEndHr   << 8 | _nEndMn;
            int _nNow   = _nH       << 8 | _nM;
            return _nNow >= _nStart && _nNow <= _nEnd;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Returns per-contact notification enabled state. Reads from cache after first access. */
    public static boolean isNotifyEnabled(Context context,
                                          String userId) {
        // Caches the default (true) as well. Only setNotifyEnabled updates this cache, so other
        // writes to "N"+userId are not seen once an entry exists.
        HashMap<String, Boolean> cache = notifyCache;
        if (cache.containsKey(userId)) return cache.get(userId);
        boolean enabled = context.getSharedPreferences("rxs", defaultMode).getBoolean("N" + userId, true);
        cache.put(userId, enabled);
        return enabled;
    }

    /** Returns per-topic TLS notification enabled state. */
    public static boolean isTlsNotifyEnabled(Context context, String topicId) {
        // A null or empty topic gives false rather than the stored default of true.
        if (null == topicId || 0 == topicId.length()) return false;
        // The key includes the current language code, so the same topic keeps a separate setting
        // per language.
        return context.getSharedPreferences("rxs", defaultMode).getBoolean(
                "TlsN" + AppUtils.getLanguageCode() + topicId, true);
    }

    /** Saves the given displayName and userType to the rxs preferences. userType==-1 means keep existing. */
    public static void saveUserInfo(long userType, Context context, String displayName) {
        SharedPreferences sp = context.getSharedPreferences("rxs", Context.MODE_PRIVATE);
        // displayName must not be null. An empty name leaves the stored one unchanged. userType is
        // skipped when it is -1 or equal to the stored value.
        long currentUserType = sp.getLong("usrTye", 0);
        SharedPreferences.Editor editor = sp.edit();
        if (displayName.length() > 0) {
            editor.putString("displayName", displayName);
        }
        if (userType != -1 && currentUserType != userType) {
            editor.putLong("usrTye", userType);
        }
        editor.apply();
    }

    /** Resets the stored UvTs timestamp. */
    public static void clearUvTimestamp(Context context) {
        context.getSharedPreferences("rxs", defaultMode).edit().putLong("UvTs", 0).apply();
    }

    /** Persists the avatar verification state so it survives app restarts. */
    public static void setAvatarVerifying(Context context, boolean verifying) {
        context.getSharedPreferences("rxs", defaultMode).edit()
                .putBoolean("avatar_verifying", verifying).apply();
    }

    /**
     * Saves profile fields to the rxs preferences. All fields are written in a single {@code apply()} call.
     *
     * @param langSlot    value stored under rLaN
     * @param fU          value stored under fU
     * @param fW          value stored under fW
     * @param gender      gender value
     * @param hiNo        Hi number
     */
    public static void saveProfile(AppCompatActivity activity, int langSlot,
                                   String fU, String fW, int gender, String hiNo) {
        SharedPreferences sp = activity.getSharedPreferences("rxs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("fW", fW);
        editor.putInt("gender", gender);
        editor.putString("hiNo", hiNo);
        editor.putString("fU", fU);
        editor.putInt("rLaN", langSlot);
        // All five keys go out in one apply(), so readers never see a partial profile.
        editor.apply();
    }

    /** Persists the user's hiNo and gender. */
    public static void saveHiNo(Context context, int gender, String hiNo) {
        try {
            SharedPreferences rxs = context.getSharedPreferences("rxs", defaultMode);
            // Whatever the branch, the cache ends up equal to hiNo, including null. It is updated
            // before the write, so getHiNo() sees the new value at once.
            String cur = cachedHiNo;
            if (cur == null) cachedHiNo = hiNo;
            else if (!cur.equals(hiNo)) cachedHiNo = hiNo;
            rxs.edit().putInt("gender", gender).putString("hiNo", hiNo).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks the first-use flag as done. */
    public static void markFirstUseDone(Context context) {
        context.getSharedPreferences("iFU", defaultMode).edit().putBoolean("isFirstUse", false).apply();
    }

    /** Persists per-contact notify enable state and updates the in-memory cache. */
    public static void setNotifyEnabled(ChatActivity activity, String userId, boolean value) {
        // The cache is updated first, so isNotifyEnabled() returns the new value before apply()
        // has persisted it.
        notifyCache.put(userId, value);
        activity.getSharedPreferences("rxs", Context.MODE_PRIVATE)
                .edit().putBoolean("N" + userId, value).apply();
    }

    /** Persists the notify_score flag. */
    public static void setScoreNotify(Context context, boolean enable) {
        context.getSharedPreferences("rxs", defaultMode)
                .edit()
                .putBoolean("notify_score", enable)
                .apply();
    }

}

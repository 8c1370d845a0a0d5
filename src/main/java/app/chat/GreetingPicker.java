package app.chat;

import app.ads.ServerUrls;
import app.torvavik.ui.GotMatchActivity;

import com.melrabex.chatroulette.structs.MyLocation;

import api.PluginDownloader;

import app.ads.ActivityCallback;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.ads.StringListMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Manages fetching and caching of greeting messages, and picks random ones.
 */
public final class GreetingPicker {

    /**
     * Held as Object and cast to List<String> at every use. Null means not fetched yet, or the last
     * fetch brought no greeting; an empty list means a fetch is running.
     */
    private static Object cachedGreetings;
    /**
     * Index of the last greeting handed out, so that two picks in a row differ when the list has
     * more than one entry. It is -1 before any pick.
     */
    private static int lastIndex = -1;

    /**
     * Downloads greetings for the device language and, when a location is known, the session
     * country. On success it caches the list and delivers the first entry. A non-zero server
     * status is passed through, and an empty list or any exception reports 159; these clear the
     * placeholder, so the next pick fetches again.
     */
    public static void fetchGreetings(ActivityCallback callback) {
        try {
            String lang = AppUtils.getLanguageCode();
            String country = "";
            MyLocation loc = SessionManager2.location;
            if (loc != null) {
                country = loc.c;
            }
            String url = ServerUrls.greetingsUrl + "?lan=" + lang + "&c=" + country;
            StringListMessage response = StringListMessage.parseFrom(PluginDownloader.fetchBytes(url));
            int status = response.getFlags();
            if (status == 0) {
                List<String> greetings = response.getItems();
                if (greetings != null && greetings.size() > 0) {
                    cachedGreetings = greetings;
                    lastIndex = 0;
                    callback.onEvent(0, greetings.get(0));
                } else {
                    cachedGreetings = null;
                    callback.onEvent(159, null);
                }
            } else {
                cachedGreetings = null;
                callback.onEvent(status, null);
            }
        } catch (Exception e) {
            cachedGreetings = null;
            callback.onEvent(159, null);
            e.printStackTrace();
        }
    }

    /**
     * Picks a random greeting and delivers it via the callback.
     * If greetings are not yet cached, triggers a fetch first.
     * Only supports ar/en/zh/pt/ja languages.
     */
    public static void pickGreeting(final GotMatchActivity activity, final ActivityCallback callback) {
        try {
            if (!isSupportedLanguage()) {
                return;
            }
            // Any non-null cache, even the empty placeholder, keeps a second fetch from starting.
            if (cachedGreetings != null) {
                if (((List<String>) cachedGreetings).size() > 0) {
                    // If the random index repeats the last one, it steps to the next one with
                    // wrap-around. Example: size 3, last 2, random 2 gives 0. With one entry, the
                    // same greeting always comes back.
                    int idx = (int) (Math.random() * ((List<String>) cachedGreetings).size());
                    if (idx == lastIndex) {
                        idx = ((idx + 1) % ((List<String>) cachedGreetings).size());
                    }
                    lastIndex = idx;
                    callback.onEvent(0, ((List<String>) cachedGreetings).get(idx));
                } else {
                    callback.onEvent(159, null);
                }
            } else {
                if (!AppUtils.isNetworkConnected(activity)) {
                    callback.onEvent(19235, null);
                    return;
                }
                // The empty placeholder is set before the background fetch, so calls made while it
                // runs report 159 instead of fetching again.
                cachedGreetings = new ArrayList<String>();
                ChatStore.executor.execute(() -> fetchGreetings(callback));
            }
        } catch (Exception e) {
            callback.onEvent(159, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns a random greeting text synchronously, or empty string if not available.
     */
    public static String nextGreetingText() {
        try {
            // Never starts a fetch; returns an empty string until fetchGreetings has filled the
            // cache.
            if (cachedGreetings == null || ((List<String>) cachedGreetings).size() == 0) {
                return "";
            }
            int idx = (int) (Math.random() * ((List<String>) cachedGreetings).size());
            if (idx == lastIndex) {
                idx = ((idx + 1) % ((List<String>) cachedGreetings).size());
            }
            lastIndex = idx;
            return ((List<String>) cachedGreetings).get(idx);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Matches the first two letters of the default locale's language against the five listed
     * codes. Any failure counts as unsupported.
     */
    private static boolean isSupportedLanguage() {
        try {
            String lang = Locale.getDefault().getLanguage();
            if (lang.length() > 2) {
                lang = lang.substring(0, 2);
            }
            return lang.equals("ar") || lang.equals("en") || lang.equals("zh")
                    || lang.equals("pt") || lang.equals("ja");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Keeps a static list of greeting strings and hands them out at random, reporting each result
 * through loader.e. The first pickGreeting stores an empty placeholder and runs fetchGreetings on
 * ChatStore.executor. Later picks and randomGreeting choose from the cached list and skip the
 * index chosen just before.
 */
package app.chat;

import app.ads.ServerUrls;
import app.torvavik.ui.GotMatchActivity;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.ads.StringListMessage;
import api.PluginDownloader;

import com.melrabex.chatroulette.structs.MyLocation;
import com.facebook.login.m_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GreetingLoader {

    /**
     * Null means not fetched yet or the last fetch failed. An empty list means a fetch is running.
     * A non-empty list holds the greetings.
     */
    private static Object cachedGreetings;
    /**
     * Index handed out last; -1 before any pick.
     */
    private static int lastIndex = -1;

    /**
     * Code 0 carries the first greeting and caches the list. An empty list or any exception
     * reports 159, and any other nonzero flags are forwarded unchanged; these clear the
     * placeholder, so the next pick fetches again.
     */
    public static void fetchGreetings(m_2 loader) {
        try {
            MyLocation my_loc = SessionManager.location;
            StringListMessage message = StringListMessage.parseFrom(
                    PluginDownloader.fetchBytes(ServerUrls.greetingsUrl + "?lan=" + AppUtils.getLanguageCode() + "&c=" + ((my_loc == null ? "" : my_loc.c))));
            if (message.getFlags() == 0) {
                List<String> list = message.getItems();
                if (list != null && list.size() > 0) {
                    cachedGreetings = list;
                    // Index 0 is recorded as used, so the next pick avoids repeating the greeting
                    // just delivered.
                    lastIndex = 0;
                    loader.e(0, list.get(0));
                } else {
                    cachedGreetings = null;
                    loader.e(159, null);
                }
            } else {
                cachedGreetings = null;
                loader.e(message.getFlags(), null);
            }
        } catch (Exception e) {
            cachedGreetings = null;
            loader.e(159, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns without calling the loader for unsupported languages. While the first fetch runs,
     * the empty placeholder makes later calls report 159. A failed fetch clears the placeholder,
     * so the next call fetches again.
     */
    public static void pickGreeting(final GotMatchActivity greeterActivity, m_2 loader) {
        try {
            if (!isSupportedLanguage()) return;
            Object o = cachedGreetings;
            if (o != null) {
                if (((List) o).size() > 0) {
                    int pos = ((int) (Math.random() * ((List) o).size()));
                    // avoid repeating the previous greeting
                    if (pos == lastIndex) {
                        // For example, size 3 with lastIndex 1 and a draw of 1 gives 2. With a
                        // single greeting, (0+1)%1 = 0, so it repeats.
                        pos = (pos + 1) % ((List) o).size();
                    }
                    lastIndex = pos;
                    loader.e(0, ((List) o).get(pos));
                } else {
                    loader.e(159, null);
                }
            } else {
                // No placeholder is stored on this path, so a later call checks the network again
                // and fetches if it is connected.
                if (!AppUtils.isNetworkConnected(greeterActivity)) {
                    loader.e(19235, null);
                    return;
                }
                // placeholder so that only one fetch is started
                cachedGreetings = new ArrayList();
                ChatStore.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchGreetings(loader);
                    }
                });
            }
        } catch (Exception e) {
            loader.e(159, null);
            e.printStackTrace();
        }
    }

    /**
     * Unlike pickGreeting, this neither checks the language nor starts a fetch. It returns an
     * empty string while nothing is cached or a fetch is running.
     */
    public static String randomGreeting() {
        try {
            Object o = cachedGreetings;
            if (o != null && ((List) o).size() != 0) {
                int pos = ((int) (Math.random() * ((List) o).size()));
                if (pos == lastIndex) {
                    pos = (pos + 1) % ((List) o).size();
                }
                lastIndex = pos;
                return ((List<String>) o).get(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean isSupportedLanguage() {
        try {
            String country = Locale.getDefault().getLanguage();
            // Only the first two letters of the language code are compared, so a longer code is
            // cut to its first two.
            if (country.length() > 2) {
                country = country.substring(0, 2);
            }
            return
                    country.equals("ar") ||
                    country.equals("en") ||
                    country.equals("zh") ||
                    country.equals("pt") ||
                    country.equals("ja");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

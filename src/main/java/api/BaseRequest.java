/*
 * Shared base for server requests: it holds the static session token, client id and time offset
 * used by all requests, and gives each instance its own HttpClient, which starts with the session
 * token when useSession is set. Subclasses supply the URL through getEndpoint.
 */
package api;

import android.content.Context;

import app.torvavik.ui.TrackingInstant;
import app.ads.ResultCallback;
import app.chat.AppUtils;

public abstract class BaseRequest {
    public static long timeOffset;
    protected final HttpClient http = new HttpClient();
    protected final boolean useSession;
    public static String clientId;
    public static String sessionToken;

    /**
     * When useSession is true but no token is stored yet, no "s" parameter is added.
     */
    protected BaseRequest(boolean useSession) {
        this.useSession = useSession;
        if (useSession && sessionToken != null) {
            this.http.addStringParam("s", sessionToken);
        }
    }

    protected abstract String getEndpoint();

    /**
     * Login is checked before the network, so a logged-out user gets 103 even when offline; a null
     * callback still gets the false result.
     */
    public static boolean checkPreconditions(Context context, ResultCallback resultCallback) {
        if (!TrackingInstant.isLoggedIn()) {
            if (resultCallback != null) {
                resultCallback.onResult(103, null);
            }
            return false;
        }
        if (!AppUtils.isNetworkConnected(context)) {
            if (resultCallback != null) {
                resultCallback.onResult(19235, null);
            }
            return false;
        }
        return true;
    }

    public static void storeSession(long offset, Context context, String token) {
        sessionToken = token;
        // Example: with timeOffset 1000 and offset 4000 the gap is 3000, so nothing is written,
        // yet timeOffset still becomes 4000; an offset of 0 is never persisted.
        if (offset != 0 && Math.abs(offset - timeOffset) > 5000) {
            context.getSharedPreferences("rxs", 0).edit().putLong("toff", offset).apply();
        }
        timeOffset = offset;
    }
}

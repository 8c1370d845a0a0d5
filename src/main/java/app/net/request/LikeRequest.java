/*
 * Sends a like for a batch of items. The constructor turns each item's id and photo string into
 * three comma-joined lists, d, k and ph, adds the session token and device parameters, and passes
 * the whole query through EncryptedRequest.encodeWithKey into the single ed parameter. sendLike
 * checks BaseRequest.checkPreconditions, then builds and executes the request on
 * SessionManager.executor and passes the integer result to the callback from that thread.
 */
package app.net.request;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.chat.AppUtils;

import strings.ConcatBuilder;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

import promo.LikeItem;

import app.ads.ResultCallback;

public final class LikeRequest extends SimpleRequest {
    public LikeRequest(AppCompatActivity appCompatActivity, ArrayList arrayList) {
        super(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("s=");
        sb.append(BaseRequest.sessionToken);
        sb.append("&");
        // Capacities are only size hints; an empty list still works and yields d=&k=&ph=.
        StringBuilder sb2 = new StringBuilder(arrayList.size() * 8);
        StringBuilder sb3 = new StringBuilder(arrayList.size() * 3);
        StringBuilder sb4 = new StringBuilder(arrayList.size() * 20);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            LikeItem likeItem = (LikeItem) it.next();
            if (sb2.length() != 0) {
                sb2.append(",");
            }
            sb2.append((String) likeItem.id);
            // sb3 gets exactly one character per item, so its length also decides the separator
            // for sb4 and keeps k and ph aligned item for item.
            if (sb3.length() != 0) {
                sb3.append(",");
                sb4.append(",");
            }
            // First character goes to "k", the rest to "ph"
            String str = (String) likeItem.photo;
            // A photo string that is empty makes substring(0, 1) throw
            // StringIndexOutOfBoundsException. Example: photos "abc" and "xyz" with ids "7" and
            // "9" give d=7,9&k=a,x&ph=bc,yz.
            sb3.append(str.substring(0, 1));
            sb4.append(str.substring(1));
        }
        sb.append("d=");
        sb.append(sb2);
        sb.append("&k=");
        sb.append(sb3);
        sb.append("&ph=");
        sb.append(sb4);
        sb.append("&");
        AppUtils.appendDeviceParams(appCompatActivity, sb);
        this.http.addParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
    }

    /**
     * Returns "1" or "0" for the flag, followed by str when it is non-empty. For example, ("ab",
     * true) gives "1ab", and (null, false) gives just "0".
     */
    public static String prefixIfPresent(String str, boolean z) {
        String str2 = "";
        if (!TextUtils.isEmpty(str)) {
            str2 = str;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(z ? "1" : "0");
        sb.append(str2);
        return sb.toString();
    }

    public static void sendLike(final AppCompatActivity appCompatActivity, final ArrayList arrayList, final ResultCallback resultCallback) {
        if (BaseRequest.checkPreconditions(appCompatActivity, resultCallback)) {
            SessionManager.executor.execute(new Runnable() {
                public void run() {
                    // Runs on the executor thread, so onResult is also called there with a null
                    // second argument.
                    int execute = new LikeRequest(appCompatActivity, arrayList).execute();
                    resultCallback.onResult(execute, null);
                }
            });
        }
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "like");
    }
}

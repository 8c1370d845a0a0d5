/*
 * Sends a new ordering of the user's photos. The constructor joins the list's strings, in list
 * order, into one comma-separated d value and wraps it with the session token and device
 * parameters into the ed parameter. updatePhotoOrder checks the preconditions, then executes the
 * request on SessionManager.executor and passes its integer result to the callback.
 */
package app.net.request;

import android.content.Context;

import java.util.ArrayList;

import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.chat.AppUtils;

import strings.ConcatBuilder;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

import app.ads.ResultCallback;

public final class PhotoOrderRequest extends SimpleRequest {
    public PhotoOrderRequest(Context context, ArrayList arrayList) {
        super(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("s=");
        sb.append(BaseRequest.sessionToken);
        sb.append("&");
        StringBuilder sb2 = new StringBuilder(arrayList.size() * 20);
        // List order is the order sent. For example, ["p2","p1"] gives d=p2,p1, and an empty list
        // gives d= with no value.
        for (int i = 0; i < arrayList.size(); i++) {
            if (i != 0) {
                sb2.append(",");
            }
            sb2.append((String) arrayList.get(i));
        }
        sb.append("d=");
        sb.append(sb2);
        sb.append("&");
        AppUtils.appendDeviceParams(context, sb);
        this.http.addParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
    }

    public static void updatePhotoOrder(Context context, ArrayList arrayList, ResultCallback resultCallback) {
        if (BaseRequest.checkPreconditions(context, resultCallback)) {
            // These final copies let the anonymous Runnable capture the arguments.
            final Context context2 = context;
            final ArrayList arrayList2 = arrayList;
            final ResultCallback resultCallback2 = resultCallback;
            Runnable task = new Runnable() {
                public void run() {
                    int execute = new PhotoOrderRequest(context2, arrayList2).execute();
                    resultCallback2.onResult(execute, null);
                }
            };
            SessionManager.executor.execute(task);
        }
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "photo_order");
    }
}

/*
 * Asks the server to unlink the given id. The id, session token and device parameters are encoded
 * into the ed string parameter. unlink checks BaseRequest.checkPreconditions and then executes the
 * request on SessionManager.executor, handing the integer result to the callback on that thread.
 */
package app.net.request;

import android.content.Context;

import app.ads.ServerUrls;
import app.chat.AppUtils;

import strings.ConcatBuilder;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

import app.ads.SessionManager;

import app.ads.ResultCallback;

public final class UnlinkRequest extends SimpleRequest {
    public UnlinkRequest(Context context, String str) {
        super(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("s=");
        sb.append(BaseRequest.sessionToken);
        sb.append("&d=");
        // The id is inserted without URL encoding.
        sb.append(str);
        sb.append("&");
        AppUtils.appendDeviceParams(context, sb);
        this.http.addStringParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
    }

    public static void unlink(final Context context, final String str, final ResultCallback resultCallback) {
        if (BaseRequest.checkPreconditions(context, resultCallback)) {
            SessionManager.executor.execute(new Runnable() {
                public void run() {
                    int execute = new UnlinkRequest(context, str).execute();
                    resultCallback.onResult(execute, null);
                }
            });
        }
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "unlink");
    }
}

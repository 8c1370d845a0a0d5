/*
 * Sends a super like for one target. The constructor places the id unencoded after d= and encodes
 * the query with the session token and device parameters into ed. superLike checks the
 * preconditions, then executes the request on SessionManager.executor and passes its integer
 * result to the callback on that thread.
 */
package app.net.request;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.chat.AppUtils;

import strings.ConcatBuilder;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

import app.ads.ResultCallback;

public final class SuperLikeRequest extends SimpleRequest {
    public SuperLikeRequest(AppCompatActivity appCompatActivity, String str) {
        super(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("s=");
        sb.append(BaseRequest.sessionToken);
        sb.append("&d=");
        // str goes in as is, so it must not contain & or =.
        sb.append(str);
        sb.append("&");
        AppUtils.appendDeviceParams(appCompatActivity, sb);
        this.http.addParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
    }

    public static void superLike(final AppCompatActivity appCompatActivity, final String str, final ResultCallback resultCallback) {
        if (BaseRequest.checkPreconditions(appCompatActivity, resultCallback)) {
            SessionManager.executor.execute(new Runnable() {
                public void run() {
                    int execute = new SuperLikeRequest(appCompatActivity, str).execute();
                    resultCallback.onResult(execute, null);
                }
            });
        }
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "superlike");
    }
}

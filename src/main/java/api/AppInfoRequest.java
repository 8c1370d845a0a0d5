package api;

import android.content.Context;

import app.ads.ChatStore;
import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.chat.AppUtils;
import app.ads.ResultCallback;
import strings.ConcatBuilder;

public final class AppInfoRequest extends SimpleRequest {

    public AppInfoRequest(int code, int value) {
        super(true, true);

        http.addParam("gt", "aap");

        long elapsed = ChatStore.elapsedSinceStart();

        String keySalt = EncryptedRequest.getKey();

        String s = BaseRequest.sessionToken;
        // k is the MD5 of salt + token + elapsed + value joined as text, using the same elapsed
        // and value sent as vts and g.
        String clearData = "vts=" + elapsed + "&g=" + value + "&f=" + code + "&k=" + AppUtils.md5OfString(keySalt + s + elapsed + value);

        String encrypted = EncryptedRequest.encodeWithKey(clearData);
        http.addParam("ed", encrypted);
    }

    public static void start(Context context, int code, int value, ResultCallback callback) {
        // Nothing is queued if the preconditions check fails.
        if (!BaseRequest.checkPreconditions(context, callback))
            return;

        // The request runs on the session executor, not the caller's thread.
        SessionManager.executor.execute(new ConfigFetchTask(code, value, callback));
    }

    @Override
    protected String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "sop");
    }
}

package dialer;

import android.content.Context;

import api.SimpleRequest;
import app.ads.ResultCallback;
import app.ads.ServerUrls;

/**
 * Places an outgoing friend call: asks the server's call-signal endpoint ("sie", the one
 * CallNotifier answers incoming calls on) to ring the partner. The callback gets the server's code;
 * on 0 the reply object, which carries the call id "d" and the server time "ts". Runs on the
 * calling thread, so callers dial from a background executor.
 */
public final class CallDialer extends SimpleRequest {

    private CallDialer(String partnerId, boolean isVideoCall) {
        super(true, true);
        this.http.addStringParam("t", partnerId);
        // "gt" 0 is a video call, anything else audio, as the incoming side reads it
        this.http.addIntParam(isVideoCall ? 0 : 1, "gt");
        // type 0 places a call; CallNotifier's answers are type 1
        this.http.addIntParam(0, "type");
        this.http.addIntParam(1, "X");
    }

    @Override
    protected final String getEndpoint() {
        return ServerUrls.rsServer + "sie";
    }

    public static void dial(Context context, String partnerId, boolean isVideoCall, ResultCallback callback) {
        CallDialer request = new CallDialer(partnerId, isVideoCall);
        int code = request.execute();
        callback.onResult(code, code == 0 ? request.response : null);
    }
}

package app.net.request;

import android.content.Context;

import api.SimpleRequest;
import app.ads.ServerUrls;
import app.ads.SessionManager;

/**
 * Answers an incoming friend call that is not rung on this device: reports the response code
 * (1 = busy on a phone call, 2 = unavailable) for the caller's hino on the "sie" signal endpoint,
 * off the calling thread.
 */
public final class CallNotifier extends SimpleRequest {

    private CallNotifier(String hino, String userId, int code) {
        super(true, true);
        this.http.addStringParam("t", hino);
        if (userId != null) {
            this.http.addStringParam("u", userId);
        }
        this.http.addIntParam(code, "d");
        // type 1 marks a friend-call answer; the X:// signal reports send type 0
        this.http.addIntParam(1, "type");
        this.http.addIntParam(1, "X");
    }

    @Override
    protected final String getEndpoint() {
        return ServerUrls.rsServer + "sie";
    }

    public static void sendCallResponse(Context context, final String hino, final String userId, final int code) {
        SessionManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                new CallNotifier(hino, userId, code).execute();
            }
        });
    }
}

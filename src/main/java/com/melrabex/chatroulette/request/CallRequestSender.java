package com.melrabex.chatroulette.request;

import android.content.Context;

import api.SimpleRequest;
import app.ads.ServerUrls;
import app.ads.SessionManager;

/**
 * Reports the end of a call to the call-signal endpoint ("sie" type 5, by the call's id), off the
 * calling thread: the other side's call screen hears "bye", or, when the call was never answered,
 * its ringing screen is cancelled.
 */
public final class CallRequestSender extends SimpleRequest {
    private CallRequestSender(String callId, String peerId, boolean notConnected) {
        super(true, true);
        this.http.addIntParam(5, "type");
        this.http.addStringParam("ts", callId);
        this.http.addStringParam("t", peerId);
        this.http.addIntParam(notConnected ? 1 : 0, "d");
    }

    @Override
    protected String getEndpoint() {
        return ServerUrls.rsServer + "sie";
    }

    public static void report(Context context, String callId, String peerId, boolean notConnected) {
        SessionManager.executor.execute(() -> new CallRequestSender(callId, peerId, notConnected).execute());
    }
}

package app.net.request;

import android.content.Context;

import app.ads.ResultCallback;

/**
 * Sends a super-like pack purchase (its original JSON and signature) to the own server for
 * validation and answers the callback with the server's result code (0 = valid), on the executor
 * thread. ownId is the caller's session token or, without one, its own number.
 */
public final class SuperLikePurchaseTask implements Runnable {
    private final Context context;
    private final String purchaseData;
    private final String signature;
    public final String ownId;
    private final ResultCallback callback;

    public SuperLikePurchaseTask(Context context, String purchaseData, String signature, String ownId, ResultCallback callback) {
        this.context = context;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.ownId = ownId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int code = new SubmitRequest(context, purchaseData, signature).execute();
        callback.onResult(code, null);
    }
}

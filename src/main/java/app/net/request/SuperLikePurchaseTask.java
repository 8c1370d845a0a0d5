package app.net.request;

import android.content.Context;

import app.ads.ChatStore;
import app.ads.ResultCallback;

/**
 * Sends a super-like pack purchase (its original JSON and signature) to the own server for
 * validation and answers the callback with the server's result code (0 = valid), on the executor
 * thread. ownId is the caller's session token or, without one, its own number. A valid purchase
 * comes back with the new super-like balance ("slk"), in force before the callback shows it.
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
        SubmitRequest request = new SubmitRequest(context, purchaseData, signature);
        int code = request.execute();
        if (code == 0) {
            ChatStore.retryCount = request.response.optInt("slk", ChatStore.retryCount);
        }
        callback.onResult(code, null);
    }
}

package task;

import android.content.Context;

import app.ads.ResultCallback;
import app.net.request.SubmitRequest;

/**
 * Sends a subscription purchase (its original JSON and signature) to the own server for validation
 * and answers the callback with the server's result code (0 = valid), on the executor thread.
 */
public final class PurchaseTask implements Runnable {
    private final Context context;
    private final String purchaseData;
    private final String signature;
    private final ResultCallback callback;
    /** The kind of purchase; PurchaseManager passes 4 for subscriptions. */
    public final int kind;

    public PurchaseTask(Context context, String purchaseData, String signature, ResultCallback callback, int kind) {
        this.context = context;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int code = new SubmitRequest(context, purchaseData, signature).execute();
        callback.onResult(code, null);
    }
}

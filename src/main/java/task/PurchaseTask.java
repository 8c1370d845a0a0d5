package task;

import android.content.Context;

import app.ads.ChatStore;
import app.ads.ResultCallback;
import app.net.request.SubmitRequest;

/**
 * Sends a subscription purchase (its original JSON and signature) to the own server for validation
 * and answers the callback with the server's result code (0 = valid), on the executor thread. A
 * valid purchase comes back with the premium values it grants ("vip" membership, "eye"
 * who-likes-me, server times), which are in force before the callback compares them.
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
        SubmitRequest request = new SubmitRequest(context, purchaseData, signature);
        int code = request.execute();
        if (code == 0) {
            ChatStore.silenceUntil = request.response.optLong("vip", ChatStore.silenceUntil);
            ChatStore.lockUntil = request.response.optLong("eye", ChatStore.lockUntil);
        }
        callback.onResult(code, null);
    }
}

package handlers;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.ads.ResultCallback;
import app.chat.PurchaseManager;
import app.torvavik.ui.BillingLoadRunnable;
import app.torvavik.ui.BillingNewActivity;

/**
 * Takes the product list PurchaseManager loads for the billing screen and hands it to the dialog
 * on the UI thread: kind 5 to the intro-offer dialog (IntroBillingDialog.onProductsLoaded), kind 6
 * to the plan dialog (through BillingLoadRunnable). The result code is ignored; the result must be
 * the list of products.
 */
public final class BillingCallback implements ResultCallback {
    private final Activity activity;
    private final int kind;
    private final Fragment fragment;

    public BillingCallback(Activity activity, int kind, Fragment fragment) {
        this.activity = activity;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(int resultCode, final Object result) {
        switch (kind) {
            case 5:
                activity.runOnUiThread(() -> ((BillingNewActivity.IntroBillingDialog) fragment)
                        .onProductsLoaded((List<PurchaseManager.ProductItem>) result));
                return;
            default:
                activity.runOnUiThread(new BillingLoadRunnable((BillingNewActivity.PurchaseDialog) fragment, result));
        }
    }
}

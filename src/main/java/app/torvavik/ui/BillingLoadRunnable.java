/*
 * Posted work that finishes a purchase dialog load: it marks the dialog loaded, then passes the
 * result, cast to a List, to PurchaseDialog.deliverProducts. Any exception from either step,
 * including a failed cast, is printed and swallowed, so the poster never sees a failure.
 */
package app.torvavik.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public final class BillingLoadRunnable implements Runnable {

    public final BillingNewActivity.PurchaseDialog activity;
    public final Object result;

    public BillingLoadRunnable(BillingNewActivity.PurchaseDialog activity, Object result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        BillingNewActivity.PurchaseDialog local;
        Object obj = this.result;
        local = activity;
        final WeakReference<AppCompatActivity> activityRef = BillingNewActivity.activityRef;

        try {
            // The dialog is marked loaded before delivery, so it counts as loaded even when
            // delivery throws.
            local.markLoaded();

            BillingNewActivity.PurchaseDialog.deliverProducts(local, (List) obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package clicks;

import android.view.View;

import app.torvavik.ui.BillingNewActivity;

/**
 * The confirm button of the billing plan dialog (kind 5): starts the purchase of the plan checked
 * in the dialog's view.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    private final BillingNewActivity.PurchaseDialog dialog;
    private final int kind;
    private final View dialogView;

    public ConfirmClickListener(BillingNewActivity.PurchaseDialog dialog, int kind, View dialogView) {
        this.dialog = dialog;
        this.kind = kind;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 5) {
            BillingNewActivity.PurchaseDialog.purchaseSelected(dialog, dialogView);
        }
    }
}

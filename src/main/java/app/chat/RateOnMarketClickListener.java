package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ads.ChatStore;

final class RateOnMarketClickListener implements View.OnClickListener {
    final Dialog dialog;
    final RatePrompt owner;

    RateOnMarketClickListener(RatePrompt owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog dlg = this.dialog;
        RatePrompt owner = this.owner;
        try {
            Uri uri = Uri.parse("market://details?id=" + RatePrompt.getContext(owner).getPackageName());
            Intent goToMarket = new Intent("android.intent.action.VIEW").setData(uri);
            if (ChatStore.isPackageInstalled(RatePrompt.getContext(owner), "com.android.vending")) {
                goToMarket.setPackage("com.android.vending");
            }
            RatePrompt.getContext(owner).startActivity(goToMarket);
            RatePrompt.onRateAccepted(owner);
            RatePrompt.onRateClosed(owner);
            dlg.dismiss();
        } catch (Exception e) {
            // A failure to open the link is treated like success: the prompt still counts as
            // accepted and closed, and dismiss errors are ignored.
            RatePrompt.onRateAccepted(owner);
            RatePrompt.onRateClosed(owner);
            try {
                dlg.dismiss();
            } catch (Exception e2) {
            }
        }
    }
}

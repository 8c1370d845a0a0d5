package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.SettingActivity;

import app.chat.ShareHelper;

/**
 * Setting-screen menu-item click forwarder.
 *
 * <p>One capture target (a {@link SettingActivity}) plus a
 * {@link #kind} discriminator: {@code 0} calls
 * {@link ShareHelper#shareAppInvite}, any other value opens
 * {@link BillingNewActivity}.
 */
public final class SettingItemClickListener implements View.OnClickListener {

    public final int kind;
    public final SettingActivity host;

    public SettingItemClickListener(SettingActivity appCompatActivity, int kind) {
        this.kind = kind;
        this.host = appCompatActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The clicked view is ignored in both branches.
                final SettingActivity activity = host;

                ShareHelper.shareAppInvite(activity);
                return;
            }
            default: {
                final SettingActivity activity = host;

                // Extra t=1 pairs with request code 101. The other settings listeners open the
                // same screen with 2/102 and 3/103, so each launch has a distinct pair.
                Intent intent = new Intent(activity, BillingNewActivity.class);
                intent.putExtra("t", 1);
                activity.startActivityForResult(intent, 101);
                return;
            }
        }
    }
}

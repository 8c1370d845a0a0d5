/*
 * Click handler for the instant settings screen; the clicked view is ignored and kind, fixed at
 * construction, picks the action. Kind 0 shares an app invite. Any other kind opens the instant
 * billing screen and waits for its result, which the settings activity receives.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.chat.ShareHelper;
import app.torvavik.ui.BillingNewActivityInstant;
import app.torvavik.ui.SettingActivityInstant;

/**
 * kind values:
 *   0 – ShareHelper.shareAppInvite(activity)
 *   other – startActivityForResult(new Intent(activity, BillingNewActivityInstant.class), 101)
 */
public final class SettingClickListener implements View.OnClickListener {

    public final int kind;
    public final SettingActivityInstant activity;

    public SettingClickListener(SettingActivityInstant activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ComponentActivity activity = this.activity;
        switch (kind) {
            case 0: {
                ShareHelper.shareAppInvite(activity);
                break;
            }
            default: {
                Intent intent = new Intent(activity, BillingNewActivityInstant.class);
                // "t" is 1 here, against 3 in SettingMenuClickListener and 2 in
                // SettingOptionClickListener, which open the same billing screen.
                intent.putExtra("t", 1);
                // Request code 101 separates this return from 102 and 103, used by the sibling
                // settings listeners.
                activity.startActivityForResult(intent, 101);
                break;
            }
        }
    }
}

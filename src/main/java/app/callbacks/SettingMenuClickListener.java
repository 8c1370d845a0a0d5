/*
 * Click handler for the instant settings menu. Kind 0 opens the About screen with the shared open
 * transition. Any other kind opens the instant billing screen for a result, with "t" set to 3.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.chat.ActivityNavigator;
import app.torvavik.ui.AboutActivityInstant;
import app.torvavik.ui.BillingNewActivityInstant;
import app.torvavik.ui.SettingActivityInstant;

public final class SettingMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingActivityInstant activity;

    public SettingMenuClickListener(SettingActivityInstant activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingActivityInstant act = this.activity;
        switch (this.kind) {
            case 0: {
                act.startActivity(new Intent(act, AboutActivityInstant.class));
                // The transition is applied right after startActivity, so it animates the entry of
                // the About screen.
                ActivityNavigator.applyOpenTransition(act);
                break;
            }
            default: {
                Intent intent = new Intent(act, BillingNewActivityInstant.class);
                intent.putExtra("t", 3);
                // Request code 103 is what the settings activity must match when billing returns
                // from this entry point.
                act.startActivityForResult(intent, 103);
                break;
            }
        }

    }
}

/*
 * Click handler for the instant settings screen. Kind 0 asks for logout confirmation in a dialog
 * fragment. Any other kind opens the instant billing screen for a result. The confirmation dialog
 * gets its title and message through a Bundle, and its answer is tied to request code 100.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.torvavik.ui.BillingNewActivityInstant;
import app.torvavik.ui.R;
import app.torvavik.ui.SettingActivityInstant;

public final class SettingOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingActivityInstant activity;

    public SettingOptionClickListener(SettingActivityInstant activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingActivityInstant act = this.activity;
        switch (this.kind) {
            case 0: {
                FragmentManager fragmentManager = act.getSupportFragmentManager();
                String t = act.getString(R.string.logout_account);

                // Arguments go through a Bundle, so the dialog can rebuild its title "t" and empty
                // message "c" after it is recreated.
                SettingActivityInstant.InstantConfirmDialogFragment d = new SettingActivityInstant.InstantConfirmDialogFragment();
                Bundle b = new Bundle();
                b.putString("t", t);
                b.putString("c", "");
                d.setArguments(b);
                // Records request code 100 with no target fragment attached.
                d.setTargetFragment(null, 100);
                // Shown under the tag "alert" through the activity's support fragment manager.
                d.show(fragmentManager, "alert");
                break;
            }
            default: {
                Intent intent = new Intent(act, BillingNewActivityInstant.class);
                // "t" is 2 with request code 102, which separates this billing return from the 101
                // and 103 used by the other settings listeners.
                intent.putExtra("t", 2);
                act.startActivityForResult(intent, 102);
                break;
            }
        }

    }
}

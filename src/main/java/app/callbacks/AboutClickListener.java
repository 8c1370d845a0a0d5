package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.SettingActivity;

import app.chat.ActivityNavigator;

import com.velbetro.sayhi.profile.AboutActivity;

/**
 * "About" / billing menu-item {@link View.OnClickListener} bound to a
 * {@link SettingActivity}.
 *
 * <p>The {@link #mode} flag chooses between the two menu
 * actions: {@code 0} opens the about screen, any other value
 * opens the billing screen.
 */
public final class AboutClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingActivity activity;

    public AboutClickListener(SettingActivity appCompatActivity, int mode) {
        this.mode = mode;
        this.activity = appCompatActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                final SettingActivity activity = this.activity;

                activity.startActivity(new Intent(activity, AboutActivity.class));
                // Called right after startActivity so it follows that launch.
                ActivityNavigator.applyTransition(activity);
                return;
            }
            default: {
                final SettingActivity activity = this.activity;

                // Extra t=3 pairs with request code 103, distinct from the 101 and 102 launches of
                // the other settings listeners.
                Intent intent = new Intent(activity, BillingNewActivity.class);
                intent.putExtra("t", 3);
                activity.startActivityForResult(intent, 103);
                return;
            }
        }
    }
}

/*
 * Handles two settings menu items by mode. Mode 0 shows a logout confirmation dialog. Any other
 * value opens BillingNewActivity with extra "t" set to 2, for a result with request code 102. A
 * confirmed logout continues in SettingDialogClickListener kind 0, which acts only on target
 * request code 100.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.R;
import app.torvavik.ui.SettingActivity;

/**
 * Settings-screen logout/billing menu-item {@link View.OnClickListener}.
 *
 * <p>One capture target ({@link SettingActivity}) plus a
 * {@link #mode} discriminator that selects between the
 * logout confirmation dialog and the billing screen launch.
 */
public final class SettingLogoutClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingActivity activity;

    public SettingLogoutClickListener(SettingActivity appCompatActivity, int mode) {
        this.mode = mode;
        this.activity = appCompatActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                final SettingActivity activity = this.activity;

                FragmentManager manager = activity.getSupportFragmentManager();
                final String msg = activity.getString(R.string.logout_account);
                SettingActivity.ConfirmDialogFragment fm = new SettingActivity.ConfirmDialogFragment();
                Bundle args = new Bundle();
                args.putString("t", msg);
                args.putString("c", "");
                fm.setArguments(args);
                // The target fragment is null, but the request code 100 is still stored.
                // getTargetRequestCode reads it back on the button click, and that value selects
                // the logout path.
                fm.setTargetFragment(null, 100);
                fm.show(manager, "alert");
                return;
            }
            default: {
                final SettingActivity activity = this.activity;

                Intent intent = new Intent(activity, BillingNewActivity.class);
                intent.putExtra("t", 2);
                activity.startActivityForResult(intent, 102);
                return;
            }
        }
    }
}

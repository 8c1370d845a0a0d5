/*
 * Builds the same settings screen from the same layout as SettingActivity, but reads the vibrate
 * state from NotificationSettings and wires the rows to a different set of callback classes. No
 * membership rows are drawn: onActivityResult consumes request codes 101 to 103 without doing
 * anything. The vibrate toggle takes its drawable straight from selector_toggle.
 * InstantConfirmDialogFragment builds a yes/cancel dialog from the arguments "t" and "c".
 */
package app.torvavik.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.ads.NotificationSettings;
import app.callbacks.ActionClickListener;
import app.callbacks.DialogClickHandler;
import app.callbacks.NoOpDialogClickListener;
import app.callbacks.SettingCheckedListener;
import app.callbacks.SettingClickListener;
import app.callbacks.SettingMenuClickListener;
import app.callbacks.SettingOptionClickListener;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;

import com.velbetro.sayhi.SwipeActionBarActivity;

public class SettingActivityInstant extends SwipeActionBarActivity {
    public static final int DEFAULT = 0;

    @Override
    protected final void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Results for 101, 102 and 103 are consumed here and never reach super.onActivityResult;
        // every other code goes to the base class.
        if (requestCode == 101) {
            return;
        } else if (requestCode == 102) {
            return;
        } else if (requestCode == 103) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final Resources r = getResources();
        int nightMode = r.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Light mode gives AppUtils.setStatusBarStyle true and dark mode false; an undefined night
        // mode changes nothing.
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(this, true);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(this, false);
                break;
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(R.string.action_settings);

        // NotificationSettings is loaded on first use, before isVibrate is read for both the
        // summary text and the toggle.
        if (!NotificationSettings.isLoaded()) {
            NotificationSettings.loadSettings(this);
        }

        TextView vibrate = (TextView) findViewById(R.id.tv_vibrate);
        vibrate.setText(NotificationSettings.isVibrate() ? R.string.summary_on_vibrate : R.string.summary_off_vibrate);
        // VIBRATE
        ToggleButton vibrateBtn = (ToggleButton) findViewById(R.id.tb_vibrate);
        // Unlike SettingActivity, this line has no fallback drawable if selector_toggle cannot be
        // resolved.
        vibrateBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.selector_toggle));

        // Setting the checked state before attaching SettingCheckedListener keeps the initial
        // value from triggering it; that listener receives the activity, not the summary view.
        vibrateBtn.setChecked(NotificationSettings.isVibrate());
        vibrateBtn.setOnCheckedChangeListener(new SettingCheckedListener(this));

        //NOTIFY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById(R.id.notify).setVisibility(View.GONE);
        }
        // Rows are told apart by the integer given to each listener: 0 for share, logout and
        // about, 1 for the three membership rows, and 11 for the account row.
        findViewById(R.id.tv_share).setOnClickListener(new SettingClickListener(this, 0));
        findViewById(R.id.tv_logout).setOnClickListener(new SettingOptionClickListener(this, 0));
        findViewById(R.id.tv_about).setOnClickListener(new SettingMenuClickListener(this, 0));
        findViewById(R.id.tv_account).setOnClickListener(new ActionClickListener(this, 11));


        findViewById(R.id.vip1).setOnClickListener(new SettingClickListener(this, 1));
        findViewById(R.id.vip2).setOnClickListener(new SettingOptionClickListener(this, 1));
        findViewById(R.id.super_like).setOnClickListener(new SettingMenuClickListener(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.navigateUp(this, false);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Needs an arguments Bundle holding "t" and "c"; without one getArguments() is null and
     * reading it throws. Yes is handled by DialogClickHandler with selector 1, Cancel by a
     * NoOpDialogClickListener.
     */
    public static class InstantConfirmDialogFragment extends DialogFragment {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            Bundle b = getArguments();
            String title = b.getString("t");
            String content = b.getString("c");
            builder.setTitle(title).setMessage(
                            content).setPositiveButton(R.string.yes, new DialogClickHandler(this, 1))
                    .setNegativeButton(R.string.cancel, new NoOpDialogClickListener());
            return builder.create();
        }
    }
}

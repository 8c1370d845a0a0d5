/*
 * Builds the settings screen: a vibrate switch backed by NotificationHelper, a set of tappable
 * rows each handed to a callback object with an integer selector, and three membership rows whose
 * icon and text follow state held in ChatStore. onCreate loads the notification settings if
 * needed, wires the rows and fills the membership rows through updateMembershipIcon.
 * onActivityResult redraws a single row when a result arrives with request code 101, 102 or 103.
 * ConfirmDialogFragment builds a yes/cancel dialog from a title and message passed in its
 * arguments.
 */
package app.torvavik.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.ads.ChatStore;
import app.ads.NotificationHelper;
import app.callbacks.AboutClickListener;
import app.callbacks.NoOpDialogClickListener;
import app.callbacks.SettingDialogClickListener;
import app.callbacks.SettingItemClickListener;
import app.callbacks.SettingLogoutClickListener;
import app.callbacks.SettingsClickListener;
import app.callbacks.VibrateSwitchListener;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.text.DateFormat;

public class SettingActivity extends SwipeActionBarActivity {
    public static final int DEFAULT = 0;

    // flag: 1 = super torvavik, 2 = who likes me, 3 = super likes
    private void updateMembershipIcon(int flag) {
        final Resources r = getResources();
        // Masking uiMode keeps only the night bits, so the switches below compare against
        // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_YES; with UI_MODE_NIGHT_UNDEFINED neither case matches
        // and the icon keeps the image it already had.
        int nightMode = r.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        ImageView iconView;
        TextView txtView;
        // The three cases follow one pattern: an active state picks a _p image plus a detail text
        // coloured 0xff00b1b3, otherwise an _n image and the purchase prompt. The else branches
        // set no colour, so the text keeps its current one, and a flag outside 1 to 3 changes
        // nothing.
        switch (flag) {
            case 1:
                iconView = (ImageView) findViewById(R.id.iv_vip1);
                txtView = (TextView) findViewById(R.id.tv_vip1);
                if (ChatStore.isSilenced()) {
                    switch (nightMode) {
                        case Configuration.UI_MODE_NIGHT_NO:
                            iconView.setImageResource(R.drawable.prof_super_torvavik_p);
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            iconView.setImageResource(R.drawable.prof_super_torvavik_p_light);
                            break;
                    }
                    // formatSameDayTime prints only the time when silenceUntil falls on the same
                    // day as the value from ChatStore.elapsedSinceStart(), and only the date
                    // otherwise, both in SHORT style; the result fills the placeholder of
                    // membership_eye_expired.
                    txtView.setText(getString(R.string.membership_eye_expired, DateUtils.formatSameDayTime(ChatStore.silenceUntil, ChatStore.elapsedSinceStart(), DateFormat.SHORT, DateFormat.SHORT)));
                    txtView.setTextColor(0xff00b1b3);
                } else {
                    switch (nightMode) {
                        case Configuration.UI_MODE_NIGHT_NO:
                            iconView.setImageResource(R.drawable.prof_super_torvavik_n);
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            iconView.setImageResource(R.drawable.prof_super_torvavik_n_night);
                            break;
                    }
                    txtView.setText(R.string.privilege_purchase);
                }

                break;
            case 2:
                iconView = (ImageView) findViewById(R.id.iv_vip2);
                txtView = (TextView) findViewById(R.id.tv_vip2);
                // Same handling as case 1, keyed on ChatStore.isLocked() and lockUntil instead.
                if (ChatStore.isLocked()) {
                    switch (nightMode) {
                        case Configuration.UI_MODE_NIGHT_NO:
                            iconView.setImageResource(R.drawable.prof_who_like_me_p);
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            iconView.setImageResource(R.drawable.prof_who_like_me_p_light);
                            break;
                    }
                    txtView.setText(getString(R.string.membership_eye_expired, DateUtils.formatSameDayTime(ChatStore.lockUntil, ChatStore.elapsedSinceStart(), DateFormat.SHORT, DateFormat.SHORT)));
                    txtView.setTextColor(0xff00b1b3);
                } else {
                    switch (nightMode) {
                        case Configuration.UI_MODE_NIGHT_NO:
                            iconView.setImageResource(R.drawable.prof_who_like_me_n);
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            iconView.setImageResource(R.drawable.prof_who_like_me_n_night);
                            break;
                    }
                    txtView.setText(R.string.privilege_purchase);
                }

                break;
            case 3:
                iconView = (ImageView) findViewById(R.id.iv_superlike);
                txtView = (TextView) findViewById(R.id.tv_superlike);
                // Here the state is a count, not a time: any retryCount above zero is passed to
                // superlike_count_left, so a count of 3 fills the placeholder with 3. Zero or a
                // negative count falls back to the purchase prompt.
                if (ChatStore.retryCount > 0) {
                    switch (nightMode) {
                        case Configuration.UI_MODE_NIGHT_NO:
                            iconView.setImageResource(R.drawable.prof_super_likes_p);
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            iconView.setImageResource(R.drawable.prof_super_likes_p_light);
                            break;
                    }
                    txtView.setText(getString(R.string.superlike_count_left, ChatStore.retryCount));
                    txtView.setTextColor(0xff00b1b3);
                } else {
                    switch (nightMode) {
                        case Configuration.UI_MODE_NIGHT_NO:
                            iconView.setImageResource(R.drawable.prof_super_likes_n);
                            break;
                        case Configuration.UI_MODE_NIGHT_YES:
                            iconView.setImageResource(R.drawable.prof_super_likes_n_night);
                            break;
                    }
                    txtView.setText(R.string.privilege_purchase);
                }

                break;
        }
    }

    @Override
    protected final void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request codes 101 to 103 match flags 1 to 3 of updateMembershipIcon, so each result
        // redraws only its own row, whatever resultCode is. These results return early and never
        // reach super.onActivityResult.
        if (requestCode == 101) {
            updateMembershipIcon(1);
            return;
        } else if (requestCode == 102) {
            updateMembershipIcon(2);
            return;
        } else if (requestCode == 103) {
            updateMembershipIcon(3);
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
        // Light mode passes true and dark mode false to AppUtils.setStatusBarStyle; an undefined
        // night mode leaves the status bar style untouched.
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

        // Loading runs only when NotificationHelper reports nothing loaded, and it has to happen
        // before the isVibrate reads below.
        if (!NotificationHelper.isLoaded()) {
            NotificationHelper.loadSettings(this);
        }

        TextView vibrate = (TextView) findViewById(R.id.tv_vibrate);
        vibrate.setText(NotificationHelper.isVibrate() ? R.string.summary_on_vibrate : R.string.summary_off_vibrate);
        // VIBRATE
        ToggleButton vibrateBtn = (ToggleButton) findViewById(R.id.tb_vibrate);
        // If selector_toggle cannot be resolved, any exception is caught and an equivalent
        // StateListDrawable is assembled in code.
        Drawable backToggleBtn;
        try {
            backToggleBtn = ContextCompat.getDrawable(this, R.drawable.selector_toggle);
        } catch (Exception ex) {
            StateListDrawable toggleDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose state set matches, so the checked image
            // goes in first and the empty state set, which matches every state, goes last as the
            // unchecked fallback. In the other order the closed image would always win.
            toggleDrawable.addState(new int[]{android.R.attr.state_checked},
                    ContextCompat.getDrawable(this, R.drawable.ic_open_toggle));
            toggleDrawable.addState(new int[]{},
                    ContextCompat.getDrawable(this, R.drawable.ic_close_toggle));
            backToggleBtn = toggleDrawable;
        }
        vibrateBtn.setBackgroundDrawable(backToggleBtn);

        // The checked state is set before the listener is attached, so restoring the stored value
        // does not fire VibrateSwitchListener.
        vibrateBtn.setChecked(NotificationHelper.isVibrate());
        vibrateBtn.setOnCheckedChangeListener(new VibrateSwitchListener(vibrate));

        //NOTIFY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Build.VERSION_CODES.O onward the notify row is hidden.
            findViewById(R.id.notify).setVisibility(View.GONE);
        }
        // Each listener class serves two rows, told apart only by the integer passed with it: 0
        // for the rows here and 1 for the membership rows below. tv_account uses
        // SettingsClickListener with 5.
        findViewById(R.id.tv_share).setOnClickListener(new SettingItemClickListener(this, 0));
        findViewById(R.id.tv_logout).setOnClickListener(new SettingLogoutClickListener(this, 0));
        findViewById(R.id.tv_about).setOnClickListener(new AboutClickListener(this,0));
        findViewById(R.id.tv_account).setOnClickListener(new SettingsClickListener(this, 5));

        // The membership rows are filled once at creation; after that only onActivityResult
        // redraws them.
        updateMembershipIcon(1);
        updateMembershipIcon(2);
        updateMembershipIcon(3);

        findViewById(R.id.vip1).setOnClickListener(new SettingItemClickListener(this, 1));
        findViewById(R.id.vip2).setOnClickListener(new SettingLogoutClickListener(this, 1));
        findViewById(R.id.super_like).setOnClickListener(new AboutClickListener(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through ActivityNavigator.navigateUp. The item is still passed to super, and
        // super's return value is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.navigateUp(this, false);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The fragment needs an arguments Bundle: getArguments() returns null without one, and
     * b.getString would then throw.
     */
    public static class ConfirmDialogFragment extends DialogFragment {
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            Bundle b = getArguments();
            // Title and message come from the keys "t" and "c"; a missing key yields null, and the
            // dialog then shows no title or no message.
            String title = b.getString("t");
            String content = b.getString("c");
            // Yes is handled by SettingDialogClickListener with this fragment and selector 0,
            // Cancel by a NoOpDialogClickListener.
            builder.setTitle(title).setMessage(
                    content).setPositiveButton(R.string.yes, new SettingDialogClickListener(this, 0)).setNegativeButton(
                    R.string.cancel, new NoOpDialogClickListener());
            return builder.create();
        }
    }
}

package app.callbacks;

import android.widget.CompoundButton;

import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.SettingActivityInstant;

/**
 * Ignores the button and its checked state and shows the login dialog instead.
 */
public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivityInstant activity;

    public SettingCheckedListener(SettingActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingActivityInstant activity = this.activity;
        // Fires on every change, checking or unchecking, with the same result.
        MainActivityInstant.showLoginDialog(activity);
    }
}

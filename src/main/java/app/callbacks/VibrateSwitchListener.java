package app.callbacks;

import android.widget.CompoundButton;
import android.widget.TextView;

import app.ads.NotificationHelper;
import app.torvavik.ui.R;

/**
 * Toggles the vibration preference and updates the
 * supplied summary line ({@code R.string.summary_on_vibrate} /
 * {@code R.string.summary_off_vibrate}) to reflect the new state.
 */
public final class VibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final TextView summary;

    public VibrateSwitchListener(TextView textView) {
        this.summary = textView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The preference is written before the summary changes. This runs on every state change,
        // including programmatic setChecked calls.
        NotificationHelper.setVibrate(z);
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(compoundButton.getContext())
                .edit().putBoolean("pre_vibrate", z).apply();
        summary.setText(z ? R.string.summary_on_vibrate : R.string.summary_off_vibrate);
    }
}

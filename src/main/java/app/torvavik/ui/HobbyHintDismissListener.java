/*
 * Dismisses the hobby hint on the instant edit screen. It hides the hint layout, sets isShownHobby
 * to false in the iSH preferences, and clears the activity's guide state.
 */
package app.torvavik.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.ChatPrefs;

final class HobbyHintDismissListener implements View.OnClickListener {
    final EditActivityInstant activity;
    final RelativeLayout layout;

    HobbyHintDismissListener(EditActivityInstant a, RelativeLayout l) {
        this.activity = a;
        this.layout = l;
    }

    @Override
    public final void onClick(View v) {
        layout.setVisibility(View.GONE);
        Context context = activity;
        // apply saves asynchronously, so clearGuideActive may run before the flag reaches disk.
        context.getSharedPreferences("iSH", 0).edit().putBoolean("isShownHobby", false).apply();
        activity.clearGuideActive();
    }
}

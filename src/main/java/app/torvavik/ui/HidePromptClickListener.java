/*
 * Click handler that hides the given prompt layout and stores false under isFirstTags in the iFT
 * preferences, written in the background with apply().
 */
package app.torvavik.ui;

import android.view.View;
import android.widget.RelativeLayout;

final class HidePromptClickListener implements View.OnClickListener {

    final RelativeLayout prompt;
    final MainActivity activity;

    HidePromptClickListener(RelativeLayout prompt, MainActivity local) {
        this.prompt = prompt;
        activity = local;
    }

    @Override
    public final void onClick(View v) {
        prompt.setVisibility(View.GONE);
        activity.getSharedPreferences("iFT", 0).edit().putBoolean("isFirstTags", false).apply();
    }
}

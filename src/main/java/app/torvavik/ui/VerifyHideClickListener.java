/*
 * Closes the verify guide in EditActivity. It hides the layout, stores isShownVerify false in the
 * iSG preferences, then either moves on to the hobby guide or clears the guide-showing state.
 */
package app.torvavik.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.ChatPrefs;

final class VerifyHideClickListener implements View.OnClickListener {
    final EditActivity editActivity;
    final RelativeLayout layout;

    VerifyHideClickListener(EditActivity editActivity, RelativeLayout layout) {
        this.editActivity = editActivity;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // 8 is View.GONE, so the layout also stops taking space.
        this.layout.setVisibility(8);
        EditActivity editActivity = this.editActivity;
        Context context = EditActivity.getSelf(editActivity);
        context.getSharedPreferences("iSG", 0)
                .edit().putBoolean("isShownVerify", false).apply();
        // The hobby guide follows only when it should be shown and no hobby data exists yet;
        // otherwise the guides end here, as they do after HobbyHideClickListener.
        if (EditActivity.shouldShowHobbyGuide(editActivity) && !EditActivity.hasHobbyData(editActivity)) {
            EditActivity.showHobbyGuide(editActivity);
        } else {
            EditActivity.clearGuideShowing(editActivity);
        }
    }
}

/*
 * Closes the hobby guide in EditActivity. It hides the layout, stores isShownHobby false in the
 * iSH preferences, then clears the guide-showing state.
 */
package app.torvavik.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.ChatPrefs;

final class HobbyHideClickListener implements View.OnClickListener {
    final EditActivity editActivity;
    final RelativeLayout layout;

    HobbyHideClickListener(EditActivity editActivity, RelativeLayout layout) {
        this.editActivity = editActivity;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // 8 is View.GONE, so the layout also stops taking space.
        this.layout.setVisibility(8);
        EditActivity editActivity = this.editActivity;
        Context context = EditActivity.getSelf(editActivity);
        // Mode 0 is MODE_PRIVATE. apply writes the flag asynchronously, so the click does not wait
        // for disk.
        context.getSharedPreferences("iSH", 0)
                .edit().putBoolean("isShownHobby", false).apply();
        EditActivity.clearGuideShowing(editActivity);
    }
}

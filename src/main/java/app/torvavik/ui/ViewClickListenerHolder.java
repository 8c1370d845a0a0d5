package app.torvavik.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.ChatPrefs;

/**
 * Hides the verify guide, records that in preferences, then shows the hobby guide or clears the
 * active guide.
 */
final class ViewClickListenerHolder
        implements
        View.OnClickListener
{
    final RelativeLayout guideLayout;
    final EditActivityInstant activity;

    ViewClickListenerHolder(EditActivityInstant activitynstant, RelativeLayout guideLayout) {
        this.activity = activitynstant;
        this.guideLayout = guideLayout;
    }

    @Override
    public final void onClick(View v) {
        this.guideLayout.setVisibility(View.GONE);
        Context ctx = activity;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs
                = ctx.getSharedPreferences(
                "iSG",
                0
        );
        // apply() writes asynchronously, so a read straight after this click can still see the old
        // value on disk.
        prefs.edit().putBoolean(
                "isShownVerify",
                false
        ).apply();
        // The hobby guide follows only when the hobby-guide flag is set and the user has no
        // hobbies. Otherwise the guide state is cleared.
        if (activity.getShowHobbyGuide()
                && !activity.getHasHobbies()) {
            activity.showHobbyGuide();
        }
        else {
            activity.clearGuideActive();
        }
    }
}

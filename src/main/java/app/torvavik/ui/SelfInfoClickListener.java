/*
 * Opens the user's own profile on click, or a login dialog when the user cannot be identified; the
 * slide animation for the new screen is mirrored for right-to-left layouts.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.view.View;

import app.ads.ChatProfileCache;
import app.chat.AppUtils;

final class SelfInfoClickListener implements View.OnClickListener {
    final MainActivityInstant activity;

    SelfInfoClickListener(final MainActivityInstant activitynstant) {
        this.activity = activitynstant;
    }

    @Override
    public final void onClick(final View v) {
        MainActivityInstant self = this.activity;
        String jo = ChatProfileCache.getDeviceId(MainActivityInstant.getSelf(self));
        // All three must hold to open the profile: a non-null, non-empty device id and a logged-in
        // state; failing any one shows the login dialog instead.
        if (jo == null || jo.length() <= 0 || !TrackingInstant.isLoggedIn()) {
            MainActivityInstant.showLoginDialogForActivity(
                    MainActivityInstant.getSelf(self)
            );

        }
        else {
            Intent i = new Intent(
                    this.activity,
                    MyProfileActivityInstant.class
            );
            this.activity.startActivity(i);
            // Called right after startActivity so it applies to this launch; in left-to-right
            // layouts the new screen enters from the right and the old one leaves to the left.
            if (!AppUtils.isRtlLayout(this.activity)) {
                int bim = R.anim.slide_in_right;
                this.activity.overridePendingTransition(
                        bim,
                        R.anim.slide_out_left
                );
            }
            else {
                int bim = R.anim.slide_in_left;
                this.activity.overridePendingTransition(
                        bim,
                        R.anim.slide_out_right
                );
            }
        }
    }
}

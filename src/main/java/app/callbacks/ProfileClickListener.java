/*
 * Click listener for the instant profile screen. The activity serves both as the context for the
 * billing Intent and as the owner of the photo score dialog.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.torvavik.ui.BillingNewActivityInstant;
import app.torvavik.ui.MyProfileActivityInstant;

import app.ads.SessionManager2;

public final class ProfileClickListener implements View.OnClickListener {

    public final int kind;
    public final MyProfileActivityInstant activity;

    public ProfileClickListener(MyProfileActivityInstant activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MyProfileActivityInstant activity = this.activity;
        // Kind 0 opens billing with extra "t" set to 1. Any other kind shows the photo score dialog
        // for SessionManager2.accountStatus.
        switch (kind) {
            case 0: {
                Intent intent = new Intent(activity, BillingNewActivityInstant.class);
                intent.putExtra("t", 1);
                activity.startActivity(intent);
                break;
            }

            default:
                // accountStatus is read at click time, so each new dialog shows the value current
                // at that moment.
                new MyProfileActivityInstant.PhotoScoreDialog(activity, SessionManager2.accountStatus).show();
        }
    }
}

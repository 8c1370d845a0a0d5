/*
 * Click handler for the user's own profile screen. Kind 0 opens the editor for a result and
 * applies the open transition. Any other kind opens the billing screen with extra "t" set to 3 and
 * does not wait for a result.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.chat.ActivityNavigator;
import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.MyProfileActivity;

public final class ProfileClickListener2 implements View.OnClickListener {
    public final int kind;
    public final MyProfileActivity activity;

    public ProfileClickListener2(MyProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MyProfileActivity act = this.activity;
        switch (this.kind) {
            case 0: {
                // Request code 101 is the value the profile activity must check when the editor
                // returns.
                act.startActivityForResult(new Intent(act, EditActivity.class), 101);
                ActivityNavigator.applyOpenTransition(act);
                break;
            }
            default: {
                Intent intent = new Intent(act, BillingNewActivity.class);
                // Extra "t" is 3 here. The settings listeners send 1, 2 and 3 to their billing
                // screen.
                intent.putExtra("t", 3);
                act.startActivity(intent);
                break;
            }
        }

    }
}

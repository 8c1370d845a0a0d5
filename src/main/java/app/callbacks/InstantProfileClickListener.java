/*
 * Click handler for MyProfileActivityInstant whose kind picks the action: 0 opens
 * EditActivityInstant for result and runs the open transition, and any other kind opens
 * BillingNewActivityInstant with the extra t set to 3.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.torvavik.ui.BillingNewActivityInstant;
import app.torvavik.ui.EditActivityInstant;
import app.torvavik.ui.MyProfileActivityInstant;

import app.chat.ActivityNavigator;

public final class InstantProfileClickListener implements View.OnClickListener {
    public final MyProfileActivityInstant instant;
    public final int kind;

    public InstantProfileClickListener(MyProfileActivityInstant instant,int kind) {
        this.kind = kind;
        this.instant = instant;
    }

    @Override
    public final void onClick(View view) {
        MyProfileActivityInstant instant;
        switch (kind) {
            case 0: {
                instant = this.instant;
                // The result comes back to this activity's onActivityResult with request code 101,
                // which tells it apart from other launches.
                instant.startActivityForResult(new Intent(instant, EditActivityInstant.class), 101); //101
                ActivityNavigator.animateOpen(instant);
                break;
            }
            default:{
                instant = this.instant;
                Intent intent = new Intent(instant, BillingNewActivityInstant.class);
                intent.putExtra("t", 3);
                instant.startActivity(intent);
                break;
            }
        }
    }
}

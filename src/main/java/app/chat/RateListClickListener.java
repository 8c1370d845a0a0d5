/*
 * Click handler on the rating prompt that sends the user to RateListActivity instead of a store
 * rating.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.velbetro.sayhi.RateListActivity;

final class RateListClickListener implements View.OnClickListener {
    final Dialog dialog;
    final RatePrompt owner;

    RateListClickListener(RatePrompt owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Records a decline and closes the prompt before opening RateListActivity with app.torvavik.dt
     * set to 3. Dismiss errors are ignored.
     */
    @Override
    public final void onClick(View v) {
        RatePrompt owner = this.owner;
        // Both RatePrompt hooks run before anything else, so the decline is recorded even when
        // starting the activity throws.
        RatePrompt.onRateDeclined(owner);
        RatePrompt.onRateClosed(owner);
        Intent intent = new Intent(RatePrompt.getContext(owner), RateListActivity.class);
        intent.putExtra("app.torvavik.dt", 3);
        RatePrompt.getContext(owner).startActivity(intent);
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}

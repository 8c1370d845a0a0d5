/*
 * Click handler for MyProfileActivityInstant whose kind picks the action: 0 opens
 * SettingActivityInstant for result and runs the open transition, and any other kind shows the
 * login dialog through MainActivityInstant.showLoginDialog.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.MyProfileActivityInstant;
import app.torvavik.ui.SettingActivityInstant;

import app.chat.ActivityNavigator;

public final class InstantSettingsClickListener implements View.OnClickListener {
    public final MyProfileActivityInstant instant;
    public final int kind;

    public InstantSettingsClickListener(MyProfileActivityInstant instant,int kind) {
        this.kind = kind;
        this.instant = instant;
    }

    @Override
    public final void onClick(View view) {
        MyProfileActivityInstant instant;
        switch (kind) {
            case 0: {
                instant = this.instant;
                // Uses the same request code 101 as the edit screen opened by
                // InstantProfileClickListener, so results from either screen arrive with that one
                // code.
                instant.startActivityForResult(new Intent(instant, SettingActivityInstant.class), 101); //101
                ActivityNavigator.animateOpen(instant);
                break;
            }
            default:{
                instant = this.instant;
                MainActivityInstant.showLoginDialog(instant);
                break;
            }
        }
    }
}

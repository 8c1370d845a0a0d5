/*
 * Click listener whose kind chooses both the action and the cast of listener. Kind 0 closes the
 * buy dialog and finishes its activity, 1 confirms on EditActivity, 2 dismisses a ChoiceDialog and
 * 4 cancels an AlertDialog. Kind 3 and every other kind open AccountActivity from a
 * SettingActivity.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.torvavik.ui.BillingNewActivityInstant;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.SettingActivity;

import com.velbetro.sayhi.profile.AccountActivity;

import effects.ActivityTransitions;

public final class SettingsClickListener implements View.OnClickListener {

    public final int kind;
    public final View.OnCreateContextMenuListener listener;

    public SettingsClickListener(View.OnCreateContextMenuListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                BillingNewActivityInstant.BuyDialogFragment fragment = (BillingNewActivityInstant.BuyDialogFragment) listener;
                // Any exception from dismiss is printed and swallowed, so the activity is still
                // finished.
                try {
                    fragment.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.getActivity().finish();
                break;
            }

            case 1:
                EditActivity.onConfirmClicked((EditActivity) listener);
                break;

            case 2:
                ((EditActivity.ChoiceDialog) listener).dismiss();
                break;

            case 4:
                ((AlertDialog) listener).cancel();
                break;

            default: {
                SettingActivity activity = (SettingActivity) listener;
                activity.startActivity(new Intent(activity, AccountActivity.class));
                ActivityTransitions.apply(activity);
            }
        }
    }
}

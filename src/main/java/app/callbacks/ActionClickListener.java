/*
 * A single click listener shared by many screens. kind chooses the action, and target is cast to
 * the type that action needs, so a target of any other type throws ClassCastException on click.
 * The actions start billing or account screens, dismiss or cancel dialogs, or show login dialogs.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.torvavik.ui.AccountActivityInstant;
import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.BillingNewActivityInstant;
import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.MyProfileActivity;
import app.torvavik.ui.MyProfileActivityInstant;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.SettingActivityInstant;
import app.torvavik.ui.TouristMainActivity;
import app.torvavik.ui.Tracking;

import effects.ActivityTransitions;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // No case handles kind 2, so it falls to the default branch and needs a
        // TouristMainActivity target.
        switch (kind) {
            case 0: {
                // Kind 0 builds the callback with the fragment, 4 and the activity. When
                // BaseRequest.checkPreconditions accepts, that callback's onResult is run directly
                // with 0 and null.
                BillingNewActivity.PurchaseDialog fragment = (BillingNewActivity.PurchaseDialog) target;
                FragmentActivity activity = fragment.getActivity();
                com.facebook.login.m_2 sessionChecked = new com.facebook.login.m_2(fragment, 4, activity);
                if (api.BaseRequest.checkPreconditions(fragment.getActivity(), sessionChecked)) sessionChecked.onResult(0, null);
                break;
            }

            case 1:
                MainActivityInstant.showLoginDialog(((BillingNewActivityInstant.BuyDialogFragment) target).getContext());
                break;


            case 3:
                ((Dialog) target).dismiss();
                break;

            case 4:
                MainActivityInstant.CardStackAdapter.openBilling((MainActivityInstant.CardStackAdapter) target);
                break;

            case 5:
                ((AlertDialog) target).cancel();
                break;

            case 6: {
                MyProfileActivity activity = (MyProfileActivity) target;
                Intent intent = new Intent(activity, BillingNewActivity.class);
                // Kinds 6 and 8 both open billing with extra "t" set to 2. They differ only in
                // whether the instant or regular activities are used.
                intent.putExtra("t", 2);
                activity.startActivity(intent);
                break;
            }

            case 7:
                ((MyProfileActivity.PhotoScoreDialog) target).dismiss();
                break;

            case 8: {
                MyProfileActivityInstant activity = (MyProfileActivityInstant) target;
                Intent intent = new Intent(activity, BillingNewActivityInstant.class);
                intent.putExtra("t", 2);
                activity.startActivity(intent);
                break;
            }

            case 9:
                ((MyProfileActivityInstant.PhotoScoreDialog) target).dismiss();
                break;

            case 10:
                MainActivityInstant.showLoginDialog((OthersProfileActivityInstant) target);
                break;

            case 11: {
                SettingActivityInstant activity = (SettingActivityInstant) target;
                activity.startActivity(new Intent(activity, AccountActivityInstant.class));
                // The transition is applied after startActivity, on the activity that started the
                // account screen.
                ActivityTransitions.apply(activity);
                break;
            }

            // Every kind above 11 expects a TouristMainActivity: a visitor is asked to log in.
            default:
                MainActivityInstant.showLoginDialogForActivity((TouristMainActivity) target);
        }
    }
}

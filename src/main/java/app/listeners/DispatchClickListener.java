/*
 * One View.OnClickListener serves many screens: the kind fixed at construction picks the action,
 * and host is cast to the type that action needs. A host that does not match its kind throws
 * ClassCastException on click. Any kind not listed, including 8, 9, 10 and 14, falls to the
 * default branch, which dismisses a MatchFragment2.UnmatchDialog.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.EditActivityInstant;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.MessageActivity;
import app.torvavik.ui.R;
import app.torvavik.ui.TouristMainActivity;

import app.chat.AppUtils;



import match.MatchFragment;
import match.MatchFragment2;

import app.chat.ActivityNavigator;
import app.torvavik.ui.WhoLikeMeActivity;

final public class DispatchClickListener implements View.OnClickListener {
    // Selects which host action a click triggers.
    public final int dispatchKind;
    /**
     * The screen, dialog or adapter the action runs on; dispatchKind fixes its required type.
     */
    public final Object host;

    public DispatchClickListener(Object host, int dispatchKind) {
        this.dispatchKind = dispatchKind;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (this.dispatchKind) {
            case 1: {
                // "Who likes me" on the matches tab opens that list.
                MatchFragment fragment = (MatchFragment) this.host;
                // Skipped when the fragment is detached, since getActivity is then null and no
                // Intent can be built.
                if (fragment.getActivity() != null) {
                    fragment.startActivity(new Intent(fragment.getActivity(), WhoLikeMeActivity.class));
                    ActivityNavigator.animateOpen(fragment.getActivity());
                }
                return;
            }
            case 2:
                ((android.app.Dialog) this.host).dismiss();
                return;
            case 3:
                // Dismiss failures are only logged, so the owning activity is still finished
                // afterwards.
                BillingNewActivity.PurchaseDialog purchaseDialog = (BillingNewActivity.PurchaseDialog) this.host;
                try {
                    purchaseDialog.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                purchaseDialog.getActivity().finish();
                return;
            case 4:
                DialogFragment dialogFragment = (BillingNewActivity.IntroBillingDialog) this.host;
                try {
                    // If getDialog returns null or cancel fails, the exception is only logged and
                    // the click has no effect.
                    dialogFragment.getDialog().cancel();
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                }
                return;
            case 5:
                EditActivity.showVerifyDialog((EditActivity) this.host);
                return;
            case 6:
                EditActivityInstant.showGenderPreferenceDialog((EditActivityInstant) this.host);
                return;
            case 7:
                EditActivityInstant.GenderPreferenceDialog.onDefaultButtonClicked((EditActivityInstant.GenderPreferenceDialog) this.host);
                return;
            case 11:
                MainActivity mainActivity = (MainActivity) this.host;
                mainActivity.startActivity(new Intent(mainActivity, MessageActivity.class));
                // Right-to-left layouts mirror the slide: the message screen enters from the left
                // instead of the right.
                if (AppUtils.isRtlLayout(mainActivity)) {
                    mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    return;
                } else {
                    mainActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                }
            case 12:
                MainActivityInstant.openMessages((MainActivityInstant) this.host);
                return;
            case 13:
                TouristMainActivity.CardAdapter.goBack((TouristMainActivity.CardAdapter) this.host);
                return;
            case 15:
                MatchFragment.UnmatchDialog.confirmUnmatch((MatchFragment.UnmatchDialog) this.host);
                return;
            case 16:
                // The login dialog helper receives the fragment's activity, not the fragment.
                MainActivityInstant.showLoginDialog(((MatchFragment2) this.host).getActivity());
                return;
            default:
                ((MatchFragment2.UnmatchDialog) this.host).dismiss();
        }
    }
}

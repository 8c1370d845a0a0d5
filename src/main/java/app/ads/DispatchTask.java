/*
 * Runnable that performs one of five UI actions on a target object, selected by kind and given an
 * int value; the target's runtime type must match the kind or the cast throws.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.torvavik.ui.EditActivityInstant;

import com.velbetro.sayhi.VerificationPhotoActivityNew;
import com.velbetro.sayhi.profile.BirthdayCandleActivity.BirthdayCandleTaskBase;

import app.callbacks.ChatAdapter;
import app.chat.AppUtils;

public final class DispatchTask implements Runnable {
    public final Object target;
    public final int kind;
    public final int value;

    /**
     * Parameter order is target, value, kind; swapping the two ints silently selects another
     * branch.
     */
    public DispatchTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Kind 0: value is a string resource id whose text is returned as the activity
                // result extra after the progress dialog is dismissed.
                VerificationPhotoActivityNew activity = (VerificationPhotoActivityNew) target;
                // A failing dismissal is only logged, so the result is still set and the activity
                // still finishes.
                try {
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("progress");
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("app.torvavik.dt", activity.getString(value));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            case 1:
                BirthdayCandleTaskBase.setProgressNum((BirthdayCandleTaskBase) target, value);
                return;
            case 2:
                ChatAdapter.scrollToItem((ChatAdapter) target, value);
                return;
            case 3:
                EditActivityInstant.onGenderPreferenceUpdated((EditActivityInstant) target, value);
                return;
            // Any kind other than 0 to 3 treats target as an Activity and value as a string
            // resource shown as a long toast.
            default:
                AppUtils.showLongToastResSilently((Activity) target, value);
        }
    }
}

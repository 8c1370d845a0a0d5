package listener;

import android.app.Dialog;
import android.view.View;

import com.velbetro.sayhi.profile.AccountActivity;

/**
 * A reason picked in the delete-account warning dialog; kind selects the reason (0 find, 1 spam,
 * 2 sex, 3 other, 4 app, 5 privacy, in the order AccountActivity declares them). Each one closes
 * the dialog and opens the last confirmation with that reason's text.
 */
public final class DeleteWarningClickListener implements View.OnClickListener {
    public final AccountActivity context;
    public final Dialog dialog;
    public final AccountActivity activity;
    public final int kind;

    public DeleteWarningClickListener(AccountActivity context, Dialog dialog, AccountActivity activity, int kind) {
        this.context = context;
        this.dialog = dialog;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                AccountActivity.submitFindReason(context, dialog, activity);
                break;
            case 1:
                AccountActivity.submitSpamReason(context, dialog, activity);
                break;
            case 2:
                AccountActivity.submitSexReason(context, dialog, activity);
                break;
            case 3:
                AccountActivity.submitOtherReason(context, dialog, activity);
                break;
            case 4:
                AccountActivity.submitAppReason(context, dialog, activity);
                break;
            default:
                AccountActivity.submitPrivacyReason(context, dialog, activity);
                break;
        }
    }
}

package listener;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velbetro.sayhi.profile.AccountActivity;

/** The last delete-account dialog's delete button: sends the chosen reason and the typed text. */
public final class DeleteConfirmListener implements View.OnClickListener {
    public final AccountActivity context;
    public final Dialog dialog;
    public final Activity activity;
    public final String reason;
    public final EditText reasonText;

    public DeleteConfirmListener(AccountActivity context, Dialog dialog, Activity activity, String reason, EditText reasonText) {
        this.context = context;
        this.dialog = dialog;
        this.activity = activity;
        this.reason = reason;
        this.reasonText = reasonText;
    }

    @Override
    public void onClick(View v) {
        AccountActivity.confirmDeleteAccount(context, dialog, activity, reason, reasonText);
    }
}

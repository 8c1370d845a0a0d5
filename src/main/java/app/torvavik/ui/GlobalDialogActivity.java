/*
 * Shows a notice that the account was deleted and, when the user taps OK, wipes local session
 * state and restarts the app at MainActivity in a fresh task. The cleanup cancels notifications
 * and clears stored session data, the request session token, sync data and content-provider items.
 * It also logs out the session manager when a profile loader exists, and clears saved credentials.
 */
package app.torvavik.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.appcompat.app.AppCompatActivity;

import api.BaseRequest;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.NotificationHelper;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.chat.ChatSyncer;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import view.ViewInflater;

public class GlobalDialogActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE;
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_global_dialog);
        // setCancelable(false) makes OK the only way to leave this dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.notice))
                .setMessage(getResources().getString(R.string.account_deleted))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface d, final int which) {
                        final GlobalDialogActivity activity = GlobalDialogActivity.this;
                        // finish() only schedules the close, so the cleanup below still runs.
                        activity.finish();
                        NotificationHelper.cancelAll(activity);
                        ChatPrefs.clearSession(activity);
                        ViewInflater.reset();
                        ChatSyncer.save(activity, "");
                        BaseRequest.sessionToken = null;
                        if (UserProfileLoader.getInstance() != null) {
                            UserProfileLoader.getInstance().getClass();
                            try {
                                // A logout failure is printed and does not stop the rest of the
                                // cleanup.
                                SessionManager.getInstance(activity).logout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ChatStore.deleteAllItems(activity.getContentResolver());
                        try {
                            CredentialManager.create(activity).clearCredentialStateAsync(
                                    new ClearCredentialStateRequest(), new CancellationSignal(), Runnable::run, new LogoutResultCallback());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK removes every activity already in the task, so
                        // back cannot return to signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }}).setCancelable(false).show();
    }

    static {
        DEFAULT_CODE = 0;
    }
}

/*
 * Runs one small action against a captured activity, chosen by mode. 0 logs out from
 * SettingActivity, 1 clears the EditActivity dirty flag, 2 and 3 show a please-wait dialog on the
 * two first-login screens, and any other value dismisses the wait dialog and shows an error toast.
 * SettingDialogClickListener starts mode 0 on a new thread, so the slow cleanup runs off the UI
 * thread and only the final step is posted back.
 */
package app.callbacks;

import android.os.CancellationSignal;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.NotificationHelper;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import api.BaseRequest;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.FirstTimeLoginActivity;
import app.torvavik.ui.FirstTimeLoginActivityInstant;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.R;
import app.torvavik.ui.SettingActivity;
import app.chat.AppUtils;
import app.chat.ChatSyncer;
import androidx.credentials.ClearCredentialStateRequest;
import app.ui.router.RouterDispatcher;
import view.ViewInflater;

/**
 * Runnable that performs one of several small activity actions,
 * selected by {@link #mode}.
 */
public final class ActivityTaskRunnable implements Runnable {

    /**
     * Each mode expects its own activity subclass; a mismatch throws ClassCastException at the
     * cast.
     */
    public final int mode;
    public final AppCompatActivity activity;

    public ActivityTaskRunnable(AppCompatActivity appCompatActivity, int mode) {
        this.mode = mode;
        this.activity = appCompatActivity;
    }

    @Override
    public void run() {
        final AppCompatActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                // Logout: clear local state, then continue on the UI thread.
                final SettingActivity settingActivity = (SettingActivity) activity;

                // Local state is cleared first and unconditionally; the remote steps below catch
                // their own exceptions, so a failure there does not stop the rest of the logout.
                NotificationHelper.cancelAll(settingActivity);
                ChatPrefs.clearSession(settingActivity);
                ViewInflater.reset();
                ChatSyncer.save(settingActivity, "");
                BaseRequest.sessionToken = null;

                // The session logout only runs when a UserProfileLoader instance exists, and an
                // exception from it is printed and skipped.
                if (UserProfileLoader.getInstance() != null) {
                    UserProfileLoader.getInstance().getClass();
                    try {
                        SessionManager.getInstance(settingActivity).logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ChatStore.deleteAllItems(settingActivity.getContentResolver());

                try {
                    // Runnable::run as executor runs the callback on this worker thread;
                    // EmptyResultCallback discards its outcome.
                    RouterDispatcher.create(settingActivity).clearCredentialStateAsync(new ClearCredentialStateRequest(),
                            new CancellationSignal(),
                            Runnable::run,
                            new EmptyResultCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The last logout step is posted to the UI thread as LogoutRunnable mode 3.
                settingActivity.runOnUiThread(new LogoutRunnable(settingActivity, 3));
                return;
            }
            case 1: {
                EditActivity.clearDirtyFlag((EditActivity) activity);
                return;
            }
            case 2: {
                final FirstTimeLoginActivity firstTimeLoginActivity = (FirstTimeLoginActivity) activity;

                ChatStore.showWaitDialog(firstTimeLoginActivity, R.string.please_wait);
                return;
            }
            case 3: {
                final FirstTimeLoginActivityInstant firstTimeLoginActivityInstant = (FirstTimeLoginActivityInstant) activity;

                ChatStore.showWaitDialog(firstTimeLoginActivityInstant, R.string.please_wait);
                return;
            }
            default: {
                final OthersProfileActivityInstant othersProfileActivityInstant = (OthersProfileActivityInstant) activity;

                ChatStore.dismissWaitDialog();
                AppUtils.showShortToastRes(othersProfileActivityInstant, R.string.error_try_later);
                return;
            }
        }
    }
}

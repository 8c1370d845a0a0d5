/*
 * Runnable whose kind selects one of four small jobs on the object it holds. Kind 0 performs the
 * full logout cleanup on the instant settings screen and then posts the next UI step. Kind 1 marks
 * the edit screen dirty. Kind 2 fills an edit text with a new greeting. Any other kind closes the
 * wait dialog and restarts MainActivity as the only task.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.view.KeyEvent;

import api.BaseRequest;
import app.ads.ChatPrefs;
import app.ads.ChatProfileCache;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.chat.GreetingPicker;
import app.chat.ChatSyncer;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.MainActivity;
import app.torvavik.ui.SettingActivity;
import app.torvavik.ui.SettingActivityInstant;

import common.customview.MyEditText;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import view.ViewInflater;

public final class LogoutRunnable implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;

    public LogoutRunnable(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0: {
                SettingActivityInstant instant = (SettingActivityInstant) target;

                // wipe the local session state before returning to the UI thread
                ChatPrefs.clearSession(instant);
                ViewInflater.reset();
                ChatSyncer.save(instant, "");
                BaseRequest.sessionToken = null;
                // The session manager logout runs only when a profile cache instance exists. Any
                // exception is printed and swallowed so the remaining cleanup still runs.
                if (ChatProfileCache.getInstance() != null) {
                    try {
                        SessionManager2.getInstance(instant).logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Deletes the chat items through the content resolver, so the next account starts
                // without the old data.
                ChatStore.deleteAllItems(instant.getContentResolver());

                try {
                    // Runnable::run executes the callback on whichever thread delivers it. The
                    // empty callback ignores the outcome, and the catch keeps a failure here from
                    // blocking the UI step below.
                    CredentialManager.create(instant).clearCredentialStateAsync(new ClearCredentialStateRequest(), new CancellationSignal(), Runnable::run, new EmptyResultCallback2());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This is the last step of kind 0, so it is posted only after every local store
                // has been cleared.
                instant.runOnUiThread(new androidx.profileinstaller.g_2(instant, 13));
                break;
            }
            case 1: {
                EditActivity.setDirtyAndRefreshMenu((EditActivity) target);
                break;
            }
            case 2: {
                // Any exception from picking or setting the greeting is swallowed, so the field
                // may stay unchanged with no error shown.
                MyEditText editText = (MyEditText) target;
                try {
                    editText.setText(GreetingPicker.nextGreetingText());
                    editText.selectAll();
                } catch (Exception e) {
                }
                break;
            }
            default: {
                Context context = (SettingActivity) target;
                // The wait dialog is dismissed before navigating, so it is gone before the task is
                // cleared.
                ChatStore.dismissWaitDialog();
                Intent intent = new Intent(context, MainActivity.class);
                // This clears the back stack before MainActivity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }

    }

}

/*
 * Handles a dialog button for one of two owners. Kind 0 passes the clicked index to
 * EditActivity.onPhotoAction. Any other kind treats the owner as an InstantConfirmDialogFragment.
 * If the fragment's target request code is 100, it shows a please-wait dialog and runs
 * LogoutRunnable mode 0 on a new thread.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.ads.ChatStore;
import app.torvavik.ui.EditActivity;
import app.torvavik.ui.R;
import app.torvavik.ui.SettingActivityInstant;

/**
 * {@link DialogInterface.OnClickListener} that forwards the chosen
 * item to an {@link EditActivity}, or, for a
 * {@link SettingActivityInstant.InstantConfirmDialogFragment} with
 * request code 100, starts the confirmed action on a worker thread.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;

    public DialogClickHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                EditActivity.onPhotoAction((EditActivity) owner, which);
                return;
            }
            default: {
                final SettingActivityInstant.InstantConfirmDialogFragment fragment = (SettingActivityInstant.InstantConfirmDialogFragment) owner;
                // The instanceof test is also false when getActivity returns null for a detached
                // fragment, so nothing happens then.
                if (fragment.getActivity() instanceof SettingActivityInstant) {
                    final SettingActivityInstant a = (SettingActivityInstant) fragment.getActivity();
                    final int requestCode = fragment.getTargetRequestCode();

                    if (requestCode == 100) {
                        ChatStore.showWaitDialog(a, R.string.please_wait);
                        new Thread(new LogoutRunnable(a, 0)).start();
                    }
                }
                return;
            }
        }
    }
}

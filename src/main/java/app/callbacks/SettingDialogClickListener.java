package app.callbacks;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import app.ads.ChatStore;
import app.torvavik.ui.R;
import app.torvavik.ui.SettingActivity;

import match.MatchFragment2;

/**
 * Dialog click forwarder with two uses:
 * <ul>
 *   <li>{@link #kind} == 0 — bound to a
 *       {@link SettingActivity.ConfirmDialogFragment}; for request
 *       code 100 it starts the logout cleanup on a worker thread.</li>
 *   <li>{@link #kind} != 0 — bound to a
 *       {@code MatchFragment2.UnlinkDialogFragment} and forwards
 *       result code 0 to its target fragment.</li>
 * </ul>
 */
public final class SettingDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final DialogFragment fragment;

    public SettingDialogClickListener(DialogFragment dialog, int kind) {
        this.kind = kind;
        this.fragment = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                final SettingActivity.ConfirmDialogFragment fragment = (SettingActivity.ConfirmDialogFragment) this.fragment;

                // A detached fragment or a host other than SettingActivity makes the click do
                // nothing.
                if (fragment.getActivity() instanceof SettingActivity) {
                    final SettingActivity a = (SettingActivity) fragment.getActivity();
                    final int requestCode = fragment.getTargetRequestCode();
                    // 100 is the request code set by SettingLogoutClickListener. Other codes do
                    // nothing.
                    if (requestCode == 100) {
                        // Progress is shown before the cleanup thread starts. ActivityTaskRunnable
                        // mode 0 later posts its follow-up back to the UI thread.
                        ChatStore.showWaitDialog(a, R.string.please_wait);
                        new Thread(new ActivityTaskRunnable(a, 0)).start();
                    }
                }
                return;
            }
            default: {
                final MatchFragment2.UnlinkDialogFragment fragment = (MatchFragment2.UnlinkDialogFragment) this.fragment;

                // Without a target fragment the click is dropped. Otherwise result code 0 and null
                // data are delivered by a direct call.
                if (fragment.getTargetFragment() != null) {
                    fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(), 0, null);
                }
                return;
            }
        }
    }
}

/*
 * Applies a name-edit result on the UI thread for two screens, chosen by mode. Mode 0 expects an
 * EditResultHandler owner and updates EditActivity. Any other mode expects an
 * EditInstantStringCallback and updates EditActivityInstant. Both paths close the wait dialog,
 * then set the name text on result 0 or show a try-later toast.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;
import app.ads.ChatStore;
import app.chat.AppUtils;

public final class EditTextUpdater implements Runnable {
    public final ResultCallback owner;
    public final int mode;
    public final int result;
    public final String text;

    /**
     * Mode comes last in the constructor. Callers must pass the owner type that matches the mode,
     * or run throws ClassCastException.
     */
    public EditTextUpdater(ResultCallback owner, int result, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.result = result;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                EditResultHandler owner = (EditResultHandler) this.owner;
                ChatStore.dismissWaitDialog();
                EditActivity editActivity = owner.editActivity;
                // Text is written only on success, so a failed update leaves the earlier name
                // shown.
                if (this.result == 0) {
                    EditActivity.getNameTextView(editActivity).setText(this.text);
                } else {
                    AppUtils.showShortToastRes(editActivity, R.string.error_try_later);
                }
                break;
            }
            default: {
                EditInstantStringCallback instantOwner = (EditInstantStringCallback) this.owner;
                ChatStore.dismissWaitDialog();
                EditActivityInstant editActivityInstant = instantOwner.activity;
                if (this.result == 0) {
                    EditActivityInstant.getNameTv(editActivityInstant).setText(this.text);
                } else {
                    AppUtils.showShortToastRes(editActivityInstant, R.string.error_try_later);
                }
                break;
            }
        }
    }
}

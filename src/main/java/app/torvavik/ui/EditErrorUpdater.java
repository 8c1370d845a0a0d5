/*
 * UI-thread step posted by EditResultPoster. It closes the wait dialog. On status 0 it writes the
 * text into EditActivity's school field; any other status shows a try-later toast.
 */
package app.torvavik.ui;

import app.ads.ChatStore;
import app.chat.AppUtils;

public final class EditErrorUpdater implements Runnable {
    public final EditResultPoster owner;
    public final int status;
    public final String text;

    public EditErrorUpdater(EditResultPoster owner, int status, String text) {
        this.owner = owner;
        this.status = status;
        this.text = text;
    }

    @Override
    public final void run() {
        EditResultPoster owner = this.owner;
        // The dialog is dismissed before the branch, so it closes on success and on failure alike.
        ChatStore.dismissWaitDialog();
        int status = this.status;
        EditActivity.SchoolResultCallback activityRef = owner.owner;
        if (status == 0) {
            EditActivity.getSchoolTextView(activityRef.activity).setText(this.text);
        } else {
            AppUtils.showShortToastRes(activityRef.activity, R.string.error_try_later);
        }
    }
}

/*
 * Each branch closes the wait dialog, then on result code 0 writes text into the activity's age
 * view and the zodiac name computed from timestamp into its star view; any nonzero code leaves
 * both views unchanged and shows the try-later toast. The branches differ only in which activity
 * class they reach through the callback.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

/**
 * Applies a name and birthday update on the UI thread. Kind 0 expects EditProfileCallback and any
 * other kind EditInstantPathCallback.
 */
public final class EditTextUpdateRunnable  implements Runnable {

    public final int resultCode;
    public final String text;
    public final long timestamp;
    public final ResultCallback callback;
    public final int kind;

    // Case 0: EditProfileCallback, otherwise EditInstantPathCallback
    public EditTextUpdateRunnable(ResultCallback callback, int resultCode, String text, long timestamp, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.resultCode = resultCode;
        this.text = text;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
            {
                EditProfileCallback local = (EditProfileCallback) callback;
                // getClass() makes a null callback throw NullPointerException before the wait
                // dialog is touched.
                local.getClass();
                app.ads.ChatStore.dismissWaitDialog();

                EditActivity activity = local.activity;
                if (resultCode == 0) {
                    EditActivity.getAgeTextView(activity).setText(text);
                    // The zodiac name is derived from timestamp, not from text, so the two views
                    // only agree if the caller passes matching values.
                    EditActivity.getStarTextView(activity).setText(app.chat.AppUtils.getZodiacName(activity, timestamp));
                } else {
                    app.chat.AppUtils.showShortToastRes(activity, R.string.error_try_later);
                }
                break;
            }
            default:
            {
                EditInstantPathCallback local2 = (EditInstantPathCallback) callback;
                local2.getClass();
                app.ads.ChatStore.dismissWaitDialog();
                EditActivityInstant activity2 = local2.activity;
                if (resultCode == 0) {
                    EditActivityInstant.getAgeTv(activity2).setText(text);
                    EditActivityInstant.getStarTv(activity2).setText(app.chat.AppUtils.getZodiacName(activity2, timestamp));
                } else {
                    app.chat.AppUtils.showShortToastRes(activity2, R.string.error_try_later);
                }
                break;
            }
        }
    }
}

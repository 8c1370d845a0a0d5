/*
 * Sends a ChatReportRequest built from three strings and posts the integer it returns to the UI
 * thread. The result travels in k_2 together with the activity, the code 2 and the callback.
 */
package app.callbacks;

import api.ChatReportRequest;

import app.torvavik.ui.OthersProfileActivity;

import promo.Group;

public final class OthersProfileTask implements Runnable {

    public final OthersProfileActivity activity;
    public final Object args;
    public final Group callback;

    public OthersProfileTask(OthersProfileActivity activity, Object args, Group callback) {
        this.activity = activity;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public final void run() {
        OthersProfileActivity activity = this.activity;
        // args must be a String[] with at least three entries, and args[1] must parse as an int,
        // or Integer.parseInt throws NumberFormatException.
        String[] args = (String[]) this.args;

        int result = new ChatReportRequest(activity, args[0],
                Integer.parseInt(args[1]), args[2]).execute();

        activity.runOnUiThread(new androidx.browser.customtabs.k_2(activity, result, 2, callback));
    }
}

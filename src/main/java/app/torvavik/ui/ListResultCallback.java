/*
 * Bridges one partial load result into the countdown helper of the main, instant main or tourist
 * screen. It holds the list to report and a flag that lets errors end the wait early. A nonzero
 * code with the flag set sends the data to the helper's error path. Every other case, including
 * failures with the flag cleared, counts down with the held list.
 */
package app.torvavik.ui;

import java.util.List;

import app.ads.ResultCallback;

public final class ListResultCallback implements ResultCallback {
    public final int type;
    /**
     * When false, a failing code is counted down like a success.
     */
    public final boolean propagateError;
    public final Object callback;
    public final List items;

    /**
     * The callback object must match the type used in onResult, or the cast there throws
     * ClassCastException. The string argument is not stored.
     */
    public ListResultCallback(String s, boolean propagateError, Object obj, List list, int i) {
        this.type = i;
        this.propagateError = propagateError;
        this.callback = obj;
        this.items = list;
    }

    /**
     * This constructor fixes type 1, so the instant main screen's helper is the only target.
     */
    public ListResultCallback(boolean propagateError, MainActivityInstant.CountdownCallback countdownCallback, List list) {
        this.type = 1;
        this.propagateError = propagateError;
        this.callback = countdownCallback;
        this.items = list;
    }

    // type selects which screen's callback receives the result
    @Override
    public final void onResult(int resultCode, Object data) {
        // The held list is passed on as it is, so changes the caller makes to it before the result
        // arrives are seen here.
        List list = this.items;
        boolean propagate = this.propagateError;
        Object obj = this.callback;
        switch (this.type) {
            case 0:
                MainActivity.CountdownCallback mainCallback = (MainActivity.CountdownCallback) obj;
                if (resultCode != 0 && propagate) {
                    mainCallback.finishWithResult(data);
                    return;
                } else {
                    mainCallback.onPartDone(list);
                    return;
                }
            case 1:
                MainActivityInstant.CountdownCallback instantCallback = (MainActivityInstant.CountdownCallback) obj;
                // For example, code 3 with propagateError false still calls countDown(items), and
                // code 0 always does.
                if (resultCode != 0 && propagate) {
                    instantCallback.failNow(data);
                    return;
                } else {
                    instantCallback.countDown(list);
                    return;
                }
            default:
                // Every type other than 0 and 1 ends here, so obj must then be the tourist
                // screen's helper.
                TouristMainActivity.CountingCallback countingCallback = (TouristMainActivity.CountingCallback) obj;
                if (resultCode != 0 && propagate) {
                    countingCallback.deliverPartial(data);
                    return;
                } else {
                    countingCallback.countDown(list);
                    return;
                }
        }
    }
}

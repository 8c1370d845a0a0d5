/*
 * Delivers one partial load result to the countdown helper of the main, instant main or tourist
 * screen. It keeps the list to report and a flag deciding whether an error finishes the wait at
 * once. With a nonzero code and the flag set, the data goes to the error path. Otherwise,
 * including failures with the flag off, the helper counts down with the kept list.
 */
package app.torvavik.ui;

import java.util.List;

import app.ads.ResultCallback;

public final class MainListResultCallback implements ResultCallback {
    public final int type;
    /**
     * If false, errors never short-circuit and are counted like successes.
     */
    public final boolean propagateError;
    public final Object callback;
    public final List items;

    /**
     * The type chosen here must agree with the object's class, or onResult throws
     * ClassCastException. Type 0 means MainActivity's helper, 1 the instant one, and any other
     * value the tourist one.
     */
    public MainListResultCallback(boolean propagateError, Object obj, List list, int i) {
        this.type = i;
        this.propagateError = propagateError;
        this.callback = obj;
        this.items = list;
    }

    /**
     * This form pins type 1 and does not keep its string argument.
     */
    public MainListResultCallback(String s, boolean propagateError, MainActivityInstant.CountdownCallback countdownCallback, List list) {
        this.type = 1;
        this.propagateError = propagateError;
        this.callback = countdownCallback;
        this.items = list;
    }

    // type selects which screen's callback receives the result
    @Override
    public final void onResult(int resultCode, Object data) {
        List list = this.items;
        boolean propagate = this.propagateError;
        Object obj = this.callback;
        switch (this.type) {
            case 0:
                MainActivity.CountdownCallback mainCallback = (MainActivity.CountdownCallback) obj;
                // Both conditions are needed for the error path. Code 0 always counts down,
                // whatever the flag says.
                if (resultCode != 0 && propagate) {
                    mainCallback.finishWithResult(data);
                    return;
                } else {
                    mainCallback.onPartDone(list);
                    return;
                }
            case 1:
                MainActivityInstant.CountdownCallback instantCallback = (MainActivityInstant.CountdownCallback) obj;
                if (resultCode != 0 && propagate) {
                    instantCallback.failNow(data);
                    return;
                } else {
                    // For example, code 2 with propagateError false lands here and counts down
                    // with items.
                    instantCallback.countDown(list);
                    return;
                }
            default:
                // All types beyond 0 and 1 share this branch.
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

/*
 * Forwards a single partial result into the countdown helper of one of three screens: main,
 * instant main or tourist. It carries the list to report and a flag saying whether a failure
 * aborts the wait. A nonzero code with the flag on takes the error path with the data, and
 * everything else counts down with the carried list.
 */
package app.torvavik.ui;

import java.util.List;

import app.ads.ResultCallback;

public final class MainResultCallback implements ResultCallback {
    public final int type;
    /**
     * With this false, failing codes count down just as successes do.
     */
    public final boolean propagateError;
    public final Object callback;
    public final List items;

    /**
     * obj must be the helper matching type i, or onResult throws ClassCastException. The string
     * parameter is not kept.
     */
    public MainResultCallback(String s, boolean propagateError, Object obj, List list, int i) {
        this.type = i;
        this.propagateError = propagateError;
        this.callback = obj;
        this.items = list;
    }

    /**
     * The type is fixed at 1 here, routing only to the instant main screen's helper.
     */
    public MainResultCallback(boolean propagateError, MainActivityInstant.CountdownCallback countdownCallback, List list) {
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
                // For example, code 4 with propagateError true calls finishWithResult(data), while
                // the same code with it false calls onPartDone(items).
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
                    instantCallback.countDown(list);
                    return;
                }
            default:
                // Any type other than 0 or 1 reaches this branch, so the stored object must then
                // be the tourist helper.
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

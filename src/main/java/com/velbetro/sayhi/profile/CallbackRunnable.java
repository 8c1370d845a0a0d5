/*
 * Runs the sample-ready step of the task held by a BirthdayCandleCallback, for code that needs a
 * Runnable.
 */
package com.velbetro.sayhi.profile;

public final class CallbackRunnable implements Runnable {

    public final BirthdayCandleActivity.BirthdayCandleTaskBase.BirthdayCandleCallbackBase callback;

    public CallbackRunnable(BirthdayCandleActivity.BirthdayCandleTaskBase.BirthdayCandleCallbackBase callback,
                            byte[] data, long timestamp) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The cast requires a BirthdayCandleCallback; a ClassCastException, like any exception
        // from onSampleReady, is caught and printed rather than thrown.
        try {
            ((BirthdayCandleCallback) callback).task.onSampleReady();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Holds the activity, a MutableLiveData and the owning task so that a runnable can later reach
 * that task; it adds no behaviour of its own.
 */
package com.velbetro.sayhi.profile;

import androidx.lifecycle.MutableLiveData;

final class BirthdayCandleCallback implements BirthdayCandleActivity.BirthdayCandleTaskBase.BirthdayCandleCallbackBase {
    final BirthdayCandleActivity activity;
    final MutableLiveData observer;
    /**
     * CallbackRunnable casts its callback to this class and calls onSampleReady on this task.
     */
    final BirthdayCandleActivity.BirthdayCandleTaskBase task;

    BirthdayCandleCallback(BirthdayCandleActivity activity, MutableLiveData observer, BirthdayCandleActivity.BirthdayCandleTaskBase task) {
        this.activity = activity;
        this.observer = observer;
        this.task = task;
    }
}

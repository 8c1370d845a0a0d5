package com.velbetro.sayhi.profile;

import androidx.lifecycle.u_2;

/**
 * CallbackRunnable casts its callback to this type to reach task. Any other implementation throws
 * ClassCastException there.
 */
final class BirthdayCandleCallback implements BirthdayCandleActivity.BirthdayCandleTaskBase.BirthdayCandleCallbackBase {
    final BirthdayCandleActivity activity;
    final u_2 observer;
    final BirthdayCandleActivity.BirthdayCandleTaskBase task;

    BirthdayCandleCallback(BirthdayCandleActivity activity, u_2 observer, BirthdayCandleActivity.BirthdayCandleTaskBase task) {
        this.activity = activity;
        this.observer = observer;
        this.task = task;
    }
}

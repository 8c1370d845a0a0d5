package com.velbetro.sayhi.profile;

import androidx.lifecycle.MutableLiveData;

/**
 * Callback of the task-based path that ResultCheckTask reports a blown-out candle to.
 */
final class CandleBlowListener implements BirthdayCandleActivity.BirthdayCandleTaskBase.BirthdayCandleCallbackBase {
    final BirthdayCandleActivity activity;
    final MutableLiveData<String> observer;
    final BirthdayCandleActivity.BirthdayCandleTaskBase task;

    CandleBlowListener(BirthdayCandleActivity activity, MutableLiveData<String> observer,
            BirthdayCandleActivity.BirthdayCandleTaskBase task) {
        this.activity = activity;
        this.observer = observer;
        this.task = task;
    }
}

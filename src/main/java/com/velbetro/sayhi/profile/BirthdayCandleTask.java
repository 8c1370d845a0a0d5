/*
 * Stores the activity and the two LiveData objects so that runnables can reach them later;
 * LifecycleStartTask and MainThreadObserveTask both read the activity through this task.
 */
package com.velbetro.sayhi.profile;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

final class BirthdayCandleTask extends BirthdayCandleActivity.BirthdayCandleTaskBase {
    final BirthdayCandleActivity activity;
    final MediatorLiveData owner;
    final MutableLiveData observer;

    BirthdayCandleTask(BirthdayCandleActivity activity, MediatorLiveData owner, MutableLiveData observer) {
        this.activity = activity;
        this.owner = owner;
        this.observer = observer;
    }
}

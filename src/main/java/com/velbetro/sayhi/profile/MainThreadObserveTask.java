/*
 * Adds the activity's state LiveData as a source of the MediatorLiveData.
 * MediatorLiveData.addSource must be called on the main thread, which is why LifecycleStartTask
 * passes this task to runOnUiThread.
 */
package com.velbetro.sayhi.profile;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Runnable to observe live data subscription on the main thread.
 */
public final class MainThreadObserveTask implements Runnable {
    public final BirthdayCandleTask task;
    public final MediatorLiveData owner;

    public MainThreadObserveTask(BirthdayCandleTask task, MediatorLiveData owner) {
        this.task = task;
        this.owner = owner;
    }

    @Override
    public void run() {
        MutableLiveData stateData = BirthdayCandleActivity.getStateData(task.activity);
        owner.addSource(stateData, new app.listeners.LifecycleObserverAdapter(owner, 0));
    }
}

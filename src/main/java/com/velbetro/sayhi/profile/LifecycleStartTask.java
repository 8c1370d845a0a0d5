/*
 * Starts the LiveData wiring for a BirthdayCandleTask when run. With observeFirst set, it adds the
 * given MutableLiveData as a source of the MediatorLiveData, posts "mic" to it, and starts
 * listening only if the activity is resumed. Otherwise it hands a MainThreadObserveTask to the UI
 * thread, which adds the activity's state data as the source instead.
 */
package com.velbetro.sayhi.profile;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Adds the observer's data as a source and starts listening once resumed,
 * or otherwise hands the work to the UI thread.
 */
public final class LifecycleStartTask implements Runnable {
    public final BirthdayCandleTask task;
    public final boolean observeFirst;
    public final MediatorLiveData owner;
    public final MutableLiveData observer;

    public LifecycleStartTask(BirthdayCandleTask task, boolean observeFirst, MediatorLiveData owner, MutableLiveData observer) {
        this.task = task;
        this.observeFirst = observeFirst;
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void run() {
        BirthdayCandleActivity activity = task.activity;
        if (observeFirst) {
            app.listeners.LifecycleObserverAdapter adapter = new app.listeners.LifecycleObserverAdapter(owner, 0);
            owner.addSource(observer, adapter);
            observer.postValue("mic");
            // RESUMED is the highest lifecycle state, so this comparison holds only while the
            // activity is resumed.
            if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                task.startListening();
            }
        } else {
            activity.runOnUiThread(new MainThreadObserveTask(task, owner));
        }
    }
}

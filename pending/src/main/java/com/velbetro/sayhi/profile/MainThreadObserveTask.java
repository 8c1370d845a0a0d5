package com.velbetro.sayhi.profile;

import androidx.lifecycle.t_2;
import androidx.lifecycle.u_2;

/**
 * Runnable to observe live data subscription on the main thread.
 */
public final class MainThreadObserveTask implements Runnable {
    public final BirthdayCandleTask task;
    public final t_2 owner;

    public MainThreadObserveTask(BirthdayCandleTask task, t_2 owner) {
        this.task = task;
        this.owner = owner;
    }

    /**
     * The state data is read when this runs on the UI thread, not when the task is posted.
     */
    @Override
    public void run() {
        u_2 stateData = BirthdayCandleActivity.getStateData(task.activity);
        owner.p(stateData, new observers.LiveDataObserverAdapter(owner, 1));
    }
}

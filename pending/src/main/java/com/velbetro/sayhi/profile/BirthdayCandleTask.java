package com.velbetro.sayhi.profile;

import androidx.lifecycle.t_2;
import androidx.lifecycle.u_2;

/**
 * Carries the activity, owner and observer, so runnables such as LifecycleStartTask can reach them
 * through the task.
 */
final class BirthdayCandleTask extends BirthdayCandleActivity.BirthdayCandleTaskBase {
    final BirthdayCandleActivity activity;
    final t_2 owner;
    final u_2 observer;

    BirthdayCandleTask(BirthdayCandleActivity activity, t_2 owner, u_2 observer) {
        this.activity = activity;
        this.owner = owner;
        this.observer = observer;
    }
}

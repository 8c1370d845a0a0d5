package com.velbetro.sayhi.profile;

import androidx.lifecycle.MutableLiveData;

/**
 * Marks the mic as unusable when the recorder fails to open it.
 */
final class RecorderStateListener implements BirthdayCandleActivity.SoundRecorder.RecorderListener {
    final BirthdayCandleActivity activity;
    final MutableLiveData<Boolean> state;
    final BirthdayCandleActivity.SoundRecorder recorder;

    RecorderStateListener(BirthdayCandleActivity activity, MutableLiveData<Boolean> state,
            BirthdayCandleActivity.SoundRecorder recorder) {
        this.activity = activity;
        this.state = state;
        this.recorder = recorder;
    }

    @Override
    public void onInitFailed() {
        state.setValue(Boolean.FALSE);
        recorder.releaseRecord();
    }
}

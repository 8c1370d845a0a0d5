package com.velbetro.sayhi.profile;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Runs on the UI thread after the mic init attempt. Ready: the screen asks to blow into the mic
 * and capture starts if the activity is already resumed. Not ready: the shake source drives the
 * screen instead.
 */
final class RecorderReadyTask implements Runnable {
    final MicRecorder recorder;
    final boolean ready;
    final MediatorLiveData<String> stateData;
    final MutableLiveData<Boolean> micData;

    RecorderReadyTask(MicRecorder recorder, boolean ready, MediatorLiveData<String> stateData, MutableLiveData<Boolean> micData) {
        this.recorder = recorder;
        this.ready = ready;
        this.stateData = stateData;
        this.micData = micData;
    }

    @Override
    public void run() {
        micData.setValue(ready);
        if (ready) {
            stateData.setValue("mic");
            if (recorder.activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                    && !recorder.isRecording()) {
                recorder.startCapture();
            }
        } else {
            stateData.addSource(BirthdayCandleActivity.createShakeSourceFor(recorder.activity), stateData::setValue);
        }
    }
}

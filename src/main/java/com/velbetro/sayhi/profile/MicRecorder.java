package com.velbetro.sayhi.profile;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The candle screen's recorder: keeps the activity, the screen state ("mic"/"shake"/"result") and
 * whether the mic is in use.
 */
final class MicRecorder extends BirthdayCandleActivity.SoundRecorder {
    final BirthdayCandleActivity activity;
    final MediatorLiveData<String> stateData;
    final MutableLiveData<Boolean> micData;

    MicRecorder(BirthdayCandleActivity activity, MediatorLiveData<String> stateData, MutableLiveData<Boolean> micData) {
        this.activity = activity;
        this.stateData = stateData;
        this.micData = micData;
    }
}

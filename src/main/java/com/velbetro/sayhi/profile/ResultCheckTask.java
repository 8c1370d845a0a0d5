package com.velbetro.sayhi.profile;

import com.velbetro.sayhi.profile.BirthdayCandleActivity.BirthdayCandleTaskBase.BirthdayCandleCallbackBase;

/**
 * Runs on the UI thread for each volume reading.
 *
 * <p>Maps the volume to a level and compares it against a hardcoded candle
 * floor (4000 + 2 * 2250 = 8500) to determine if the candle is out. If blown
 * out, switches the observer to the result state, deactivates the task and
 * triggers the completion sequence.</p>
 */
final class ResultCheckTask implements Runnable {
    private final BirthdayCandleCallbackBase callback;
    private final double volume;

    ResultCheckTask(BirthdayCandleCallbackBase callback, double volume) {
        this.callback = callback;
        this.volume = volume;
    }

    @Override
    public final void run() {
        try {
            // Any callback that is not a CandleBlowListener throws here, and the catch below
            // swallows it.
            CandleBlowListener listener = (CandleBlowListener) this.callback;
            int minv = 4000 + 2 * 2250;
            // Level = 4000 + dB * 150. It must exceed 8500, which needs a little over 30 dB: 30 dB
            // gives exactly 8500 and does not count.
            int v = 4000 + (int) Math.round(this.volume * 6000 / 40);
            if (v > minv) {
                listener.observer.setValue("result");
                listener.task.setActive(false);
                BirthdayCandleActivity.onCandleBlownOut(listener.activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package callbacks;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;

/**
 * Posted to the main thread when the mic could not be opened; tells the recorder's listener.
 */
public final class RecorderFailureTask implements Runnable {
    private final BirthdayCandleActivity.SoundRecorder.RecorderListener listener;

    public RecorderFailureTask(BirthdayCandleActivity.SoundRecorder.RecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitFailed();
    }
}

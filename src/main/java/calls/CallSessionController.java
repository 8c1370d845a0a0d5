package calls;

import android.app.Activity;
import android.media.AudioManager;

/**
 * The outgoing call being set up: while it rings, the screen's volume keys drive the call volume;
 * reset ends that when the dial has been answered.
 */
public final class CallSessionController {
    private static Activity current;

    private CallSessionController() {
    }

    public static synchronized void prepare(Activity activity) {
        current = activity;
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    public static synchronized void reset() {
        Activity activity = current;
        current = null;
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}

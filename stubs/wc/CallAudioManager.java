// Stand-in for the WebRTC call sample's audio manager (not served): puts the phone's audio in call mode
// for the call and routes it to the speaker or the earpiece through the platform AudioManager.
package wc;

import android.content.Context;
import android.media.AudioManager;

public class CallAudioManager {
    /** Told which route the call's sound takes. */
    public interface Events {
        void onAudioRouteChanged(AudioRoute route);
    }

    private final AudioManager audio;
    private Events events;
    private int savedMode;
    private boolean savedSpeaker;

    private CallAudioManager(Context context) {
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static CallAudioManager create(Context context) {
        return new CallAudioManager(context);
    }

    /** Call mode on, the speaker first; proximity (audio calls) hears of route changes too. */
    public void start(Events events, Events proximity) {
        this.events = proximity != null ? proximity : events;
        savedMode = audio.getMode();
        savedSpeaker = audio.isSpeakerphoneOn();
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setAudioDevice(AudioRoute.SPEAKER_PHONE);
    }

    public void setAudioDevice(AudioRoute route) {
        audio.setSpeakerphoneOn(route == AudioRoute.SPEAKER_PHONE);
        if (events != null) {
            events.onAudioRouteChanged(route);
        }
    }

    public void stop() {
        audio.setSpeakerphoneOn(savedSpeaker);
        audio.setMode(savedMode);
        events = null;
    }
}

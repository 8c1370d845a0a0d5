package app.torvavik.hi.videochat;

import wc.AudioRoute;
import wc.CallAudioManager;

/** For an audio call, the screen follows the sound's route: on with the speaker, off at the ear (proximity). */
final class CallStartListener implements CallAudioManager.Events {
    private final MoxiChatActivity activity;

    CallStartListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioRouteChanged(AudioRoute route) {
        MoxiChatActivity.acquireWakeLock(activity, route == AudioRoute.SPEAKER_PHONE);
    }
}

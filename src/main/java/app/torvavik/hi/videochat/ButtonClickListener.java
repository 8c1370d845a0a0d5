package app.torvavik.hi.videochat;

import android.view.View;

import app.torvavik.hi.R;
import wc.AudioRoute;
import wc.PeerClient;

/** The call screen's buttons: hang up, switch camera, microphone on/off, speaker or earpiece. */
final class ButtonClickListener implements View.OnClickListener {
    private final MoxiChatActivity activity;

    ButtonClickListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_exit || id == R.id.bt_end_call) {
            MoxiChatActivity.markLocalEnded(activity);
            MoxiChatActivity.finishCall(activity);
        } else if (id == R.id.bt_camera) {
            PeerClient peer = MoxiChatActivity.getPeerClient(activity);
            if (peer != null) {
                peer.switchCamera(front -> {
                    MoxiChatActivity.setFrontCamera(activity, front);
                    MoxiChatActivity.refreshMirror(activity);
                });
            }
        } else if (id == R.id.bt_mic) {
            // selected while the microphone is off
            v.setSelected(!MoxiChatActivity.toggleMic(activity));
        } else if (id == R.id.bt_sound_device) {
            // selected while the sound goes to the earpiece
            v.setSelected(activity.toggleSpeaker() == AudioRoute.EARPIECE);
        }
    }
}

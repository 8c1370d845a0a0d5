package app.torvavik.hi.videochat;

import org.webrtc.SessionDescription;

import wc.CallSignaler;
import wc.PeerListener;
import wc.SignalingChannel;

/** The peer connection's reports: local descriptions go to the other side; connected shows the call. */
final class PeerEvents implements PeerListener {
    private final MoxiChatActivity activity;

    PeerEvents(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        SignalingChannel signaler = MoxiChatActivity.getSignaler(activity);
        if (signaler != null) signaler.send(CallSignaler.packetOf(sdp));
    }

    @Override
    public void onIceConnected() {
        activity.runOnUiThread(() -> MoxiChatActivity.onCallConnected(activity));
    }

    @Override
    public void onPeerConnectionError(String description) {
        activity.runOnUiThread(() -> MoxiChatActivity.showError(activity, description));
    }
}

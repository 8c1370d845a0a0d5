package app.torvavik.hi.videochat;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import wc.PeerClient;
import wc.PendingSignal;
import wc.SignalingListener;
import y1.CallEvent;

/**
 * The call screen's side of the signalling (kind 2): each report is handled on the screen's thread.
 * Joining sets up the capture and the peer connection; a late offer is answered; the other side
 * leaving ends the call.
 */
final class SignalingCallback implements SignalingListener {
    private final int kind;
    private final MoxiChatActivity activity;

    SignalingCallback(int kind, MoxiChatActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onConnectedToRoom(PendingSignal signal) {
        activity.runOnUiThread(() -> {
            if (MoxiChatActivity.getPeerClient(activity) != null) MoxiChatActivity.setupCapture(activity, signal);
        });
    }

    @Override
    public void onRemoteDescription(SessionDescription sdp) {
        activity.runOnUiThread(() -> {
            PeerClient peer = MoxiChatActivity.getPeerClient(activity);
            if (peer == null) return;
            peer.setRemoteDescription(sdp);
            if (sdp.type == SessionDescription.Type.OFFER) peer.createAnswer();
        });
    }

    @Override
    public void onRemoteIceCandidate(IceCandidate candidate) {
        activity.runOnUiThread(() -> {
            PeerClient peer = MoxiChatActivity.getPeerClient(activity);
            if (peer != null) peer.addRemoteIceCandidate(candidate);
        });
    }

    @Override
    public void onCallEvent(CallEvent event) {
        activity.runOnUiThread(() -> MoxiChatActivity.onCallEvent(activity, true, event));
    }

    @Override
    public void onChannelClose() {
        activity.runOnUiThread(() -> {
            MoxiChatActivity.setRemoteEnded(activity, true);
            MoxiChatActivity.finishCall(activity);
        });
    }

    @Override
    public void onChannelError(String description) {
        activity.runOnUiThread(() -> MoxiChatActivity.showError(activity, description));
    }
}

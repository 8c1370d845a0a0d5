package wc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import y1.CallEvent;

/** What a call's signalling reports; called on the signalling's own thread. */
public interface SignalingListener {
    void onConnectedToRoom(PendingSignal signal);

    void onRemoteDescription(SessionDescription sdp);

    void onRemoteIceCandidate(IceCandidate candidate);

    /** An effect or view event of the other side. */
    void onCallEvent(CallEvent event);

    /** The other side left the call. */
    void onChannelClose();

    void onChannelError(String description);
}

// Stand-in for the WebRTC call sample's peer connection events (not served).
package wc;

import org.webrtc.SessionDescription;

public interface PeerListener {
    /** The local offer or answer, to send to the other side. */
    void onLocalDescription(SessionDescription sdp);

    /** Both descriptions are set: the media flows. */
    void onIceConnected();

    void onPeerConnectionError(String description);
}

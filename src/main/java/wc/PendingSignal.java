package wc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * What joining a call gives: whether this side starts (makes the offer), and the offer and
 * candidates the other side left before this one joined.
 */
public final class PendingSignal {
    public final boolean initiator;
    public SessionDescription offerSdp;
    public final List<IceCandidate> iceCandidates = new ArrayList<>();

    public PendingSignal(boolean initiator) {
        this.initiator = initiator;
    }
}

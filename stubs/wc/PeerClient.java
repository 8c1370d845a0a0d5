// Stand-in for the WebRTC call sample's peer connection client (not served; no media engine here).
// It keeps the call's media state (microphone, camera, capturer, sinks) and runs the offer/answer
// exchange: an offer or answer is made on request, and once both sides' descriptions are set the
// connection counts as up (onIceConnected). No sound or picture flows.
package wc;

import android.content.Context;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

import java.util.List;

public class PeerClient {
    private final VideoConfig config;
    private final PeerListener events;
    private CameraVideoCapturer capturer;
    private SessionDescription local;
    private SessionDescription remote;
    private boolean audioEnabled = true;
    private boolean capturing;
    private boolean connected;
    private boolean closed;
    private boolean frontCamera = true;

    /** Told which way the camera faces after a switch. */
    public interface SwitchHandler {
        void onCameraSwitchDone(boolean front);
    }

    public PeerClient(Context context, EglBase eglBase, VideoConfig config, PeerListener events) {
        this.config = config;
        this.events = events;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
    }

    public void createPeerConnection(Object remoteSink, List<?> localSinks, CameraVideoCapturer capturer, PendingSignal signal) {
        this.capturer = capturer;
        startVideoSource();
    }

    public void createOffer() {
        describe(SessionDescription.Type.OFFER);
    }

    public void createAnswer() {
        if (remote != null) {
            describe(SessionDescription.Type.ANSWER);
        }
    }

    private void describe(SessionDescription.Type type) {
        local = new SessionDescription(type, "v=0 " + type.canonicalForm() + (config.videoEnabled ? " audio video" : " audio"));
        events.onLocalDescription(local);
        checkConnected();
    }

    public void setRemoteDescription(SessionDescription sdp) {
        remote = sdp;
        checkConnected();
    }

    /** No network path is sought here, so a candidate changes nothing. */
    public void addRemoteIceCandidate(IceCandidate candidate) {
    }

    private void checkConnected() {
        if (!closed && !connected && local != null && remote != null) {
            connected = true;
            events.onIceConnected();
        }
    }

    /** The call screen says the call is up. */
    public void onConnected() {
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void switchCamera(SwitchHandler done) {
        frontCamera = !frontCamera;
        done.onCameraSwitchDone(frontCamera);
    }

    public void startVideoSource() {
        if (capturer != null && !capturing && config.videoEnabled) {
            capturing = true;
            capturer.startCapture(640, 480, 30);
        }
    }

    public void stopVideoSource() {
        if (capturer != null && capturing) {
            capturing = false;
            try {
                capturer.stopCapture();
            } catch (InterruptedException ignored) {
            }
        }
    }

    public void close() {
        stopVideoSource();
        if (capturer != null) {
            capturer.dispose();
        }
        closed = true;
    }
}

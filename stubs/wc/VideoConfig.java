// Stand-in for the WebRTC call sample's peer connection settings (not served): video on or off.
package wc;

public class VideoConfig {
    public final boolean videoEnabled;

    public VideoConfig(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }
}

// Stand-in for org.webrtc.PeerConnectionFactory (WebRTC, not served): its global set-up and its Options,
// which the call screen hands to the app's peer client.
package org.webrtc;

public class PeerConnectionFactory {
    /** The library's global set-up; there is no native library to load here. */
    public static void initialize(android.content.Context context) {
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }
}

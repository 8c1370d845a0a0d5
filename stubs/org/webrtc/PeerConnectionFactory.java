// Stand-in for org.webrtc.PeerConnectionFactory (WebRTC, not served): its global set-up and its Options,
// which the call screen hands to the app's peer client.
package org.webrtc;

public class PeerConnectionFactory {
    private static boolean initialized;

    /** The library's global set-up (no native library here); done once per process. */
    public static void initialize(android.content.Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }
}

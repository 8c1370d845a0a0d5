// Stand-in for org.webrtc.PeerConnectionFactory (WebRTC, not served): only its Options, which the call
// screen hands to the app's peer client.
package org.webrtc;

public class PeerConnectionFactory {
    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }
}

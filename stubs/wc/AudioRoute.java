// Stand-in for the WebRTC call sample's audio device list (not served): where the call's sound goes.
package wc;

public enum AudioRoute {
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH,
    NONE
}

// Stand-in for the WebRTC call sample's room connection parameters (not served): the call to join.
package wc;

public class CallParams {
    public final String callId;

    public CallParams(String callId) {
        this.callId = callId;
    }
}

package wc;

import r3.ChatPacket;

/** A call's signalling with the other side, through the server. */
public interface SignalingChannel {
    void connect(CallParams params);

    void send(ChatPacket packet);

    void disconnect();
}

package wc;

import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URLEncoder;

import api.SimpleRequest;
import app.ads.ServerUrls;
import r3.ChatPacket;
import y1.CallEvent;

/**
 * A call's signalling through the server's call-signal endpoint ("sie", by the call's id): joining
 * gives who starts and what the other side left; packets (descriptions "sdp", candidates "ice",
 * effects "effect") go out as they come and the other side's are fetched every 300 ms until one
 * side leaves ("bye").
 */
public final class CallSignaler implements SignalingChannel {
    private static final int JOIN = 2, SEND = 3, FETCH = 4;
    private final SignalingListener events;
    private final HandlerThread thread = new HandlerThread("call-signal");
    private final Handler handler;
    private String callId;
    private volatile boolean open;

    public CallSignaler(SignalingListener events) {
        this.events = events;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private static final class SignalRequest extends SimpleRequest {
        SignalRequest(int type, String callId, String packet) {
            super(true, true);
            this.http.addIntParam(type, "type");
            this.http.addStringParam("ts", callId);
            if (packet != null) {
                try {
                    this.http.addStringParam("p", URLEncoder.encode(packet, "UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        protected String getEndpoint() {
            return ServerUrls.rsServer + "sie";
        }
    }

    @Override
    public void connect(CallParams params) {
        callId = params.callId;
        open = true;
        handler.post(() -> {
            SignalRequest join = new SignalRequest(JOIN, callId, null);
            if (join.execute() != 0) {
                events.onChannelError("call " + callId + " unavailable");
                return;
            }
            PendingSignal signal = new PendingSignal(join.response.optBoolean("initiator"));
            JSONArray waiting = join.response.optJSONArray("d");
            JSONArray rest = new JSONArray();
            for (int i = 0; waiting != null && i < waiting.length(); i++) {
                JSONObject packet = waiting.optJSONObject(i);
                if ("sdp".equals(packet.optString("k")) && signal.offerSdp == null) {
                    signal.offerSdp = description(packet);
                } else if ("ice".equals(packet.optString("k"))) {
                    signal.iceCandidates.add(candidate(packet));
                } else {
                    rest.put(packet);
                }
            }
            events.onConnectedToRoom(signal);
            dispatch(rest);
            handler.postDelayed(this::fetch, 300);
        });
    }

    private void fetch() {
        if (!open) return;
        SignalRequest fetch = new SignalRequest(FETCH, callId, null);
        if (fetch.execute() == 0) {
            dispatch(fetch.response.optJSONArray("d"));
        }
        if (open) handler.postDelayed(this::fetch, 300);
    }

    private void dispatch(JSONArray packets) {
        for (int i = 0; packets != null && i < packets.length() && open; i++) {
            JSONObject packet = packets.optJSONObject(i);
            switch (packet.optString("k")) {
                case "sdp":
                    events.onRemoteDescription(description(packet));
                    break;
                case "ice":
                    events.onRemoteIceCandidate(candidate(packet));
                    break;
                case "bye":
                    open = false;
                    events.onChannelClose();
                    break;
                default:
                    events.onCallEvent(CallEvent.fromPacket(ChatPacket.fromJson(packet)));
            }
        }
    }

    private static SessionDescription description(JSONObject packet) {
        return new SessionDescription(SessionDescription.Type.fromCanonicalForm(packet.optString("type")), packet.optString("sdp"));
    }

    private static IceCandidate candidate(JSONObject packet) {
        return new IceCandidate(packet.optString("id"), packet.optInt("label"), packet.optString("candidate"));
    }

    /** A local description as a packet. */
    public static ChatPacket packetOf(SessionDescription sdp) {
        try {
            return ChatPacket.fromJson(new JSONObject().put("e", "aha").put("k", "sdp")
                    .put("type", sdp.type.canonicalForm()).put("sdp", sdp.description));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void send(ChatPacket packet) {
        final String text = packet.toString();
        handler.post(() -> {
            if (open) new SignalRequest(SEND, callId, text).execute();
        });
    }

    /** Stops following the call (CallRequestSender tells the server the call is over). */
    @Override
    public void disconnect() {
        open = false;
        thread.quitSafely();
    }
}

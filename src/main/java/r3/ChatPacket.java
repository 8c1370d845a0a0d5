package r3;

import org.json.JSONObject;

/** A packet of a call's signalling: a JSON object ("e" "aha" with its kind "k"), sent as text. */
public final class ChatPacket {
    private final JSONObject json;

    private ChatPacket(JSONObject json) {
        this.json = json;
    }

    public static ChatPacket fromJson(JSONObject json) {
        return new ChatPacket(json);
    }

    public JSONObject toJson() {
        return json;
    }

    public String kind() {
        return json.optString("k");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

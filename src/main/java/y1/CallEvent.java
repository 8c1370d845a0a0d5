package y1;

import org.json.JSONObject;

import r3.ChatPacket;

/**
 * An event of a call's view sent between the two sides ("aha" "effect"): type 0 an effect (its
 * number in "gt", none for the plain picture), 1 a view change, 2 a one-off.
 */
public final class CallEvent {
    private final int type;
    private final ShaderEffect effect;

    public CallEvent(int type, ShaderEffect effect) {
        this.type = type;
        this.effect = effect;
    }

    public int getType() {
        return type;
    }

    public ShaderEffect getEffect() {
        return effect;
    }

    public static CallEvent fromPacket(ChatPacket packet) {
        JSONObject json = packet.toJson();
        JSONObject gt = json.optJSONObject("gt");
        return new CallEvent(json.optInt("t", 0), gt != null && gt.has("id") ? new ShaderEffect(gt.optInt("id")) : null);
    }

    public ChatPacket toPacket() {
        try {
            JSONObject json = new JSONObject().put("e", "aha").put("k", "effect").put("t", type);
            if (effect != null) json.put("gt", new JSONObject().put("id", effect.id));
            return ChatPacket.fromJson(json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

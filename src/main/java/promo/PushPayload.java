package promo;

import org.json.JSONObject;

import java.util.Map;

/**
 * One server event, from the real-time channel, the /e poll or a push message (whose string map
 * is turned into the same JSON object). Keys: "e" type, "f"/"h" sender, "n" name, "g" gender,
 * "img", "d" text or data, "ts" time (also the event id), plus event-specific keys ("k", "gt",
 * "lan", "c", "d2", "u", "slk", "as") read through has/getString/getInt/getJson.
 */
public class PushPayload {

    private final JSONObject json;

    public PushPayload(JSONObject json) {
        this.json = json;
    }

    public static PushPayload fromJson(JSONObject json) {
        return new PushPayload(json);
    }

    public static PushPayload fromMap(Map<String, String> data) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : data.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PushPayload(json);
    }

    public JSONObject getJson() {
        return json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    public int getInt(String key) {
        return json.optInt(key, 0);
    }

    public String getType() {
        return json.optString("e", "");
    }

    /** The sender: "f", or "h" when there is no "f". */
    public String getFrom() {
        return json.has("f") ? json.optString("f", "") : json.optString("h", "");
    }

    public String getUserId() {
        return getFrom();
    }

    /** The user an event names: "h", or "f" when there is no "h". */
    public String getHino() {
        return json.has("h") ? json.optString("h", "") : json.optString("f", "");
    }

    public String getName() {
        return json.optString("n", "");
    }

    public String getNickname() {
        return getName();
    }

    public int getGender() {
        return json.optInt("g", 0);
    }

    public int getKind() {
        return getGender();
    }

    public String getImage() {
        return json.optString("img", "");
    }

    public String getText() {
        return json.optString("d", "");
    }

    /** "ts": the event time, which is also its id. */
    public long getTime() {
        return json.optLong("ts", 0L);
    }

    public long getTimestamp() {
        return getTime();
    }

    public long getId() {
        return getTime();
    }

    public long getContent() {
        return getTime();
    }

    /**
     * The event's data object: "d" when it is an object (or a push's JSON text of one), otherwise
     * the whole event, so that a push's top-level keys such as "u" are found there.
     */
    public JSONObject getData() {
        JSONObject d = json.optJSONObject("d");
        if (d != null) return d;
        String text = json.optString("d", "").trim();
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text);
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    public JSONObject getObject() {
        return getData();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushPayload)) return false;
        PushPayload p = (PushPayload) o;
        return getTime() == p.getTime() && getType().equals(p.getType())
                && getFrom().equals(p.getFrom()) && getText().equals(p.getText());
    }

    @Override
    public int hashCode() {
        return ((Long.hashCode(getTime()) * 31 + getType().hashCode()) * 31 + getFrom().hashCode()) * 31
                + getText().hashCode();
    }
}

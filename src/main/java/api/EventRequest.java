package api;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import promo.PushPayload;
import strings.ConcatBuilder;

public final class EventRequest extends ListRequest {

    private final String endpoint;
    /**
     * One value for all instances; nothing is sent while it is 0.
     */
    private static long lastTimestamp;

    public EventRequest(String label, String endpoint) {
        this.endpoint = endpoint;
        http.addStringParam("l", label);

        if (EventRequest.lastTimestamp > 0)
            http.addTimestamp(EventRequest.lastTimestamp);
    }

    public static void setLastTimestamp(long lastTimestamp) {
        EventRequest.lastTimestamp = lastTimestamp;
    }

    @Override
    protected String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), endpoint, "e");
    }

    @Override
    protected Object parseItem(JSONObject jo) {
        return PushPayload.fromJson(jo);
    }

    @Override
    public int execute() {
        try {
            // Returns 103 without a network call when a session is needed but no token exists.
            if (BaseRequest.sessionToken == null && useSession)
                return 103;

            response = http.requestObject(getEndpoint(), true);

            int code = response.getInt("r");
            if (code == 0) {
                if (response.has("ts"))
                    EventRequest.lastTimestamp = response.getLong("ts");

                ArrayList<PushPayload> items = this.items;

                Iterator<PushPayload> iterator = iterator();
                // Missing iterator reports 888, like a thrown exception.
                if (null == iterator)
                    return 888;

                while (iterator.hasNext()) {
                    PushPayload item = iterator.next();
                    // Null items are dropped.
                    if (null == item)
                        continue;
                    items.add(item);
                }
            }

            // Any non-zero server code is returned with the list unchanged.
            return code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 888;
    }
}

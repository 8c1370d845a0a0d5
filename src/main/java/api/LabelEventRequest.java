package api;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import promo.PushPayload;
import strings.ConcatBuilder;

public final class LabelEventRequest extends ListRequest {

    private final String endpoint;
    /**
     * Shared by all instances; 0 means no timestamp is sent.
     */
    private static long lastTimestamp;

    public LabelEventRequest(String label, String endpoint) {
        this.endpoint = endpoint;
        http.addStringParam("l", label);

        if (LabelEventRequest.lastTimestamp > 0)
            http.addTimestamp(LabelEventRequest.lastTimestamp);
    }

    public static void setLastTimestamp(long lastTimestamp) {
        LabelEventRequest.lastTimestamp = lastTimestamp;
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
            // A session-bound request without a token returns 103 before any network call.
            if (BaseRequest.sessionToken == null && useSession)
                return 103;

            response = http.requestObject(getEndpoint(), true);
            int code = response.getInt("r");
            if (code == 0) {
                // The server's ts is kept so later requests send it.
                if (response.has("ts"))
                    LabelEventRequest.lastTimestamp = response.getLong("ts");

                ArrayList<PushPayload> items = this.items;

                Iterator<PushPayload> iterator = iterator();
                // A null iterator reports 888, the same code as an exception.
                if (null == iterator)
                    return 888;

                while (iterator.hasNext()) {
                    PushPayload item = iterator.next();
                    // Null parsed items are skipped.
                    if (null == item)
                        continue;
                    items.add(item);
                }
            }
            // Non-zero server codes come back unchanged, with no items added.
            return code;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 888;
    }
}

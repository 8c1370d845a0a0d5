package request;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.LastModifiedRequest;
import promo.CardItem;

/**
 * The who-likes-me list (rj/match/lm, sent by LastModifiedRequest) as cards, with the smallest
 * "ts" among them as the id to page from next. Use on a worker thread.
 */
public final class MatchListRequest {

    private final LastModifiedRequest request;
    private final List<CardItem> items = new ArrayList<>();
    private long lastId = Long.MAX_VALUE;

    public MatchListRequest(Activity activity, long lastMatchId) {
        this.request = new LastModifiedRequest(activity, lastMatchId);
    }

    /** Sends the request; on result 0 the cards and the last id are read from "d". */
    public int execute() {
        final int code = request.execute();
        if (code == 0 && request.response != null) {
            final JSONArray d = request.response.optJSONArray("d");
            if (d != null) {
                for (int i = 0; i < d.length(); i++) {
                    final JSONObject jo = d.optJSONObject(i);
                    if (jo == null) {
                        continue;
                    }
                    final long ts = jo.optLong("ts");
                    if (ts < lastId) {
                        lastId = ts;
                    }
                    items.add(new CardItem(jo));
                }
            }
        }
        return code;
    }

    /** Smallest "ts" of the returned cards; Long.MAX_VALUE when none came back. */
    public long getLastId() {
        return lastId;
    }

    public List<CardItem> getItems() {
        return items;
    }
}

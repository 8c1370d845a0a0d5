package request;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.LastModifiedRequest;
import promo.CardItem;

/**
 * One page of the people who liked the user ("lm"). The cursor is a time: a page holds the cards
 * older than lastId, and the next cursor is the smallest "ts" of the page, as MatchFragment2 pages
 * the same list.
 */
public final class ProfileRequest {

    private final LastModifiedRequest request;
    private long lastId;
    private final ArrayList<CardItem> results = new ArrayList<>();

    public ProfileRequest(Activity activity, long lastId) {
        this.request = new LastModifiedRequest(activity, lastId);
        this.lastId = lastId;
    }

    public int execute() {
        int rc = request.execute();
        if (rc == 0) {
            JSONArray d = request.response.optJSONArray("d");
            if (d != null) {
                long min = Long.MAX_VALUE;
                for (int i = 0; i < d.length(); i++) {
                    JSONObject jo = d.optJSONObject(i);
                    if (jo == null) {
                        continue;
                    }
                    results.add(new CardItem(jo));
                    min = Math.min(min, jo.optLong("ts"));
                }
                if (!results.isEmpty()) {
                    lastId = min;
                }
            }
        }
        return rc;
    }

    public long getLastId() {
        return lastId;
    }

    public List getResults() {
        return results;
    }
}

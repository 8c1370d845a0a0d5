package api;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.ChatStore;
import app.ads.ServerUrls;
import app.ads.UserProfileLoader;
import promo.ChatUser;
import strings.ConcatBuilder;

public final class HistoryUploadRequest extends ListRequest {

    public HistoryUploadRequest(HashSet<String> history) {

        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Joins keys with commas, none trailing, e.g. {a,b,c} → "a,b,c"; an empty set gives "".
        // HashSet order is unspecified.
        for (String key : history) {
            sb.append(key);
            if (++i != history.size())
                sb.append(",");
        }
        String keys = sb.toString();

        UserProfileLoader.getInstance();
        long elapsed = ChatStore.elapsedSinceStart();

        String clearData = "d=" + keys + "&vts=" + elapsed;
        // Encoded with EncryptedRequest's key scheme.
        http.addParam("ed", EncryptedRequest.encodeWithKey(clearData));
    }

    @Override
    protected String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "guh");
    }

    @Override
    protected Object parseItem(JSONObject jo) throws JSONException {
        return ChatUser.fromJson(jo);
    }
}

package api;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.ChatProfileCache;
import app.ads.ChatStore;
import app.ads.ServerUrls;
import promo.ChatUser;
import strings.ConcatBuilder;

public final class HistoryUploadV2Request extends ListRequest {

    public HistoryUploadV2Request(HashSet<String> history) {

        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Comma-joined with no trailing comma, e.g. {x,y} → "x,y"; order follows HashSet
        // iteration, which is unspecified.
        for (String key : history) {
            sb.append(key);
            if (++i != history.size())
                sb.append(",");
        }
        String keys = sb.toString();

        ChatProfileCache.getInstance();
        long elapsed = ChatStore.elapsedSinceStart();

        String clearData = "d=" + keys + "&vts=" + elapsed;
        // Encoded with RegisterRequest.encodeParams rather than EncryptedRequest.
        http.addParam("ed", RegisterRequest.encodeParams(clearData));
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

package api;

import app.ads.ServerUrls;
import app.chat.AppUtils;
import strings.ConcatBuilder;

public final class TypedRequest extends SimpleRequest {

    public final int type;

    public TypedRequest(String key, int type) {
        super(true, true);
        this.type = type;

        // Every type except 1 sends gt "delete_account" with key as h.
        switch (type) {
            default:
                try {
                    http.addParam("gt", "delete_account");
                    http.addParam("h", key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                http.addParam("gt", "u_t");
                http.addIntParam(0, "type");
                // If encoding fails, k and lan are left out silently while gt and type remain.
                try {
                    http.addParam("k", java.net.URLEncoder.encode(key, "UTF-8"));
                    http.addParam("lan", java.net.URLEncoder.encode(AppUtils.getLanguageCode(), "UTF-8"));
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    protected String getEndpoint() {
        // Every type resolves to the same "sop" endpoint.
        switch (type) {
            case 0:
                return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "sop");
            case 1:
                return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "sop");
        }
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "sop");
    }
}

package api;

import android.app.Activity;

import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.ui.router.RouterDispatcher;
import strings.ConcatBuilder;

public final class LastModifiedRequest extends SimpleRequest {

    public LastModifiedRequest(Activity activity, long timestamp) {
        super(false, true);
        // Clear text is s=<token>&ts=<timestamp>& plus device params; a null token appears as the
        // text "null".
        StringBuilder sb = RouterDispatcher.newBuilder("s=").append(BaseRequest.sessionToken);
        sb.append("&ts=").append(timestamp);
        sb.append("&");
        AppUtils.appendDeviceParams(activity, sb);
        http.addStringParam("ed", RegisterRequest.encodeParams(sb.toString()));
    }

    @Override
    protected String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "lm");
    }
}

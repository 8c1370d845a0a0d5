package api;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.ui.router.RouterDispatcher;
import promo.LikeItem;
import strings.ConcatBuilder;

/**
 * Send like
 */
public final class LikeRequest extends SimpleRequest {

    public LikeRequest(AppCompatActivity activity, ArrayList<LikeItem> items) {
        super(false, true);

        // Clear parameter string, later encoded into the single "ed" parameter.
        StringBuilder ed = RouterDispatcher.newBuilder("s=").append(BaseRequest.sessionToken).append("&");

        StringBuilder ids = new StringBuilder(items.size() * 8);
        StringBuilder al = new StringBuilder(items.size() * 3);
        StringBuilder names = new StringBuilder(items.size() * 20);

        // Three comma lists stay aligned by index, e.g. items ("7","Mabc"), ("9","Fxy") give
        // d=7,9&k=M,F&ph=abc,xy.
        for (LikeItem item : items) {
            if (ids.length() != 0)
                ids.append(",");
            ids.append((String) item.first);

            if (al.length() != 0) {
                al.append(",");
                names.append(",");
            }
            String c = (String) item.second;
            // second must be a non-empty string, or substring throws.
            al.append(c.substring(0, 1));
            names.append(c.substring(1));
        }

        ed.append("d=").append(ids);
        ed.append("&k=").append(al);
        ed.append("&ph=").append(names);
        // Trailing separator so the device params follow directly.
        ed.append("&");

        AppUtils.appendDeviceParams(activity, ed);

        http.addParam("ed", RegisterRequest.encodeParams(ed.toString()));
    }

    @Override
    protected String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "like");
    }

}

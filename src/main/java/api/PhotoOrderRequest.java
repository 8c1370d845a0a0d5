/*
 * Builds the "photo_order" request. The session token, the list joined with commas as "d" and the
 * device parameters are all encoded into a single "ed" parameter.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.ServerUrls;
import app.chat.AppUtils;

import strings.ConcatBuilder;
import text.Builders;

import java.util.ArrayList;

public final class PhotoOrderRequest extends SimpleRequest {
    public PhotoOrderRequest(Context context, ArrayList<String> list) {
        super(false, true);

        StringBuilder builder = Builders.startWith("s=");
        builder.append(BaseRequest.sessionToken);
        builder.append("&");


        // Example: ["a","b","c"] becomes a,b,c, and an empty list leaves "d=" with nothing after
        // it. Items are not URL-encoded.
        StringBuilder PlainTxtBuilder = new StringBuilder(list.size() * 20);
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                PlainTxtBuilder.append(",");
            }
            PlainTxtBuilder.append(list.get(i));
        }

        builder.append("d=");
        builder.append(PlainTxtBuilder);
        builder.append("&");

        AppUtils.appendDeviceParams(context, builder);

        final String encrypted = EncryptedRequest.encodeWithKey(builder.toString());
        http.addParam("ed", encrypted);

    }

    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(
                new StringBuilder(), ServerUrls.rjMatchUrl, "photo_order");
    }

}

/*
 * The query has the form s=<token>&d=<key>& followed by the given activity's device parameters,
 * and the key is appended without URL encoding.
 */
package api;

import androidx.annotation.NonNull;

import app.chat.AppUtils;
import app.torvavik.ui.AccountActivityInstant;
import app.ads.ServerUrls;

import strings.ConcatBuilder;
import text.Builders;

/**
 * Posts to "superlike". The query string is sent only in its encoded form in "ed".
 */
public final class SuperLikeRequest extends SimpleRequest {

    public SuperLikeRequest(AccountActivityInstant context, String key) {
        super(false, true);

        StringBuilder builder = Builders.startWith("s=");
        builder.append(BaseRequest.sessionToken).append("&d=").append(key).append("&");
        AppUtils.appendDeviceParams(context, builder);

        http.addParam("ed", EncryptedRequest.encodeWithKey(builder.toString()));

    }

    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(new StringBuilder(), ServerUrls.rjMatchUrl, "superlike");
    }

}

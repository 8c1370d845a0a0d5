package api;

import androidx.annotation.NonNull;

import app.ads.ServerUrls;
import strings.ConcatBuilder;
import text.Builders;

/**
 * Hands the server the device's push token (SessionManager.sendStatus, through DeferredTask), in
 * the session scheme: "s=<session>&tk=<token>&t=<type>" hashed and sent as "ed". The endpoint takes
 * the name of the task that waits for the session ("ut"). 0 means the server stored the token.
 */
public final class QueryUserResult extends SimpleRequest {
    public QueryUserResult(String token, int type) {
        super(false, true);
        StringBuilder builder = Builders.startWith("s=");
        builder.append(BaseRequest.sessionToken).append("&tk=").append(token).append("&t=").append(type);
        http.addStringParam("ed", RegisterRequest.encodeParams(builder.toString()));
    }

    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(new StringBuilder(), ServerUrls.rjMatchUrl, "ut");
    }
}

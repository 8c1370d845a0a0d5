/*
 * Builds a submit request whose query holds gt=subm, the session token, two byte-encoded values k
 * and u, an optional stored h value and the device parameters, all sent encoded as the ed string
 * parameter.
 */
package app.net.request;

import android.content.Context;

import java.math.BigInteger;

import app.ads.ChatPrefs;
import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.chat.ByteUtils;

import strings.ConcatBuilder;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

public final class SubmitRequest extends SimpleRequest {
    public SubmitRequest(Context context, String str, String str2) {
        super(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("gt=subm&s=");
        String str3 = BaseRequest.sessionToken;
        // The placeholder keeps the s parameter present even before a session exists.
        if (str3 == null) {
            str3 = "nullSessionId";
        }
        sb.append(str3);
        // Both values are sent as the decimal form of their bytes
        sb.append("&k=");
        // This is the signed big-endian integer of the platform-charset bytes; for example "A"
        // gives 65. An empty string throws NumberFormatException, because BigInteger rejects a
        // zero-length array.
        sb.append(new BigInteger(str.getBytes()).toString());
        sb.append("&u=");
        byte[] bytes = str2.getBytes();
        sb.append(new BigInteger(ByteUtils.encode(bytes.length, bytes)).toString());
        sb.append("&");
        String hiNo = ChatPrefs.getHiNo(context);
        // h is omitted when the stored value is null or empty.
        if (hiNo != null && hiNo.length() > 0) {
            sb.append("h=");
            sb.append(hiNo);
            sb.append("&");
        }
        AppUtils.appendDeviceParams(context, sb);
        this.http.addStringParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "sop");
    }
}

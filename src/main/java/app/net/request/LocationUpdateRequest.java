/*
 * Reports the device location to the server synchronously on the caller's thread. updateLocation
 * builds a query from the session token, country code, URL-encoded area and locality, and, when
 * the location is not empty, a longitude,latitude pair and the location's string form. It sends
 * this as the ed parameter, stores the location in SessionManager.location only when execute
 * returns 0, and always passes the result to the callback.
 */
package app.net.request;

import android.content.Context;

import com.melrabex.chatroulette.structs.MyLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.chat.AppUtils;

import strings.ConcatBuilder;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

import app.callbacks.MainLocationCallback;

public final class LocationUpdateRequest extends SimpleRequest {
    public LocationUpdateRequest(boolean withSession, boolean useGet) {
        super(withSession, useGet);
    }

    public static void updateLocation(final Context context, final MyLocation myLocation, final MainLocationCallback mainLocationCallback) {
        LocationUpdateRequest locationUpdateRequest = new LocationUpdateRequest(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("s=");
        sb.append(BaseRequest.sessionToken);
        sb.append("&c=");
        sb.append(myLocation.countryCode);
        sb.append("&");
        String str = null;
        String str2;
        // If the first encode throws, both values stay null; if only the second throws, area is
        // kept and locality is dropped. Either way the missing parameters are simply left out of
        // the query.
        try {
            str = URLEncoder.encode(myLocation.area, "UTF-8");
            str2 = URLEncoder.encode(myLocation.locality, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str2 = null;
        }
        if (str != null) {
            sb.append("a=");
            sb.append(str);
            sb.append("&");
        }
        if (str2 != null) {
            sb.append("i=");
            sb.append(str2);
            sb.append("&");
        }
        if (!myLocation.isEmpty()) {
            sb.append("gt=");
            // Longitude comes before latitude, for example gt=12.5,41.9.
            sb.append(myLocation.longitude);
            sb.append(",");
            sb.append(myLocation.latitude);
            sb.append("&");
        }
        // ts=1 is sent on every call, whether or not coordinates are included.
        sb.append("ts=1&");
        if (!myLocation.isEmpty()) {
            sb.append("lc=");
            sb.append(myLocation.toString());
            sb.append("&");
        }
        AppUtils.appendDeviceParams(context, sb);
        locationUpdateRequest.http.addParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
        // This runs without the executor, so the caller must already be off the UI thread.
        final int execute = locationUpdateRequest.execute();
        if (execute == 0) {
            SessionManager.location = myLocation;
        }
        mainLocationCallback.onResult(execute, null);
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "u");
    }
}

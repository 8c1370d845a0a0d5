/*
 * Adapts GeoLookup.fetchIpInfo to IpProvider; the name passed in becomes the suffix of the
 * preference key that records its last fetch.
 */
package app.chat;

import android.content.Context;

import com.melrabex.chatroulette.structs.MyLocation;

/**
 * IP-geolocation provider backed by ipinfo.io.
 */
final class IpInfoProvider extends GeoLookup.IpProvider {
    @Override
    protected final MyLocation fetchLocation() {
        return GeoLookup.fetchIpInfo();
    }

    public IpInfoProvider(Context context, String name) {
        super(context, name);
    }
}

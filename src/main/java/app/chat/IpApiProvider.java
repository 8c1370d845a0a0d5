/*
 * Adapts GeoLookup.fetchIpApi to IpProvider, so the resolver can order this lookup by its last
 * fetch time and apply the cooldown.
 */
package app.chat;

import android.content.Context;

import com.melrabex.chatroulette.structs.MyLocation;

/**
 * IP-geolocation provider backed by ip-api.com.
 */
final class IpApiProvider extends GeoLookup.IpProvider {
    @Override
    protected final MyLocation fetchLocation() {
        return GeoLookup.fetchIpApi();
    }

    public IpApiProvider(Context context, String name) {
        super(context, name);
    }
}

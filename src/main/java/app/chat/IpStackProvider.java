package app.chat;

import android.content.Context;

import com.melrabex.chatroulette.structs.MyLocation;

/**
 * IP-geolocation provider backed by ipstack.com.
 * Note: requires the caller's public IP, obtained first from api.ipify.org.
 */
final class IpStackProvider extends GeoLookup.IpProvider {
    /**
     * Each call makes two HTTP requests: one for the public IP and one for the lookup.
     */
    @Override
    protected final MyLocation fetchLocation() {
        return GeoLookup.fetchIpStack();
    }

    public IpStackProvider(Context context, String name) {
        super(context, name);
    }
}

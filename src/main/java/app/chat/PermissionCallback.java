package app.chat;

import android.location.Location;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.torvavik.ui.R;

import java.util.Arrays;
import java.util.List;

/**
 * Listener called by PermissionHelper after the location-permission request completes.
 * Uses a last known fix or starts a live location request for the GpsLocator.
 */
final class PermissionCallback implements PermissionHelper.PermissionListener {
    final GeoLookup.GpsLocator owner;

    PermissionCallback(GeoLookup.GpsLocator gpsLocator) {
        this.owner = gpsLocator;
    }

    @Override
    public final String getRationale() {
        // No rationale text is offered before the request.
        return null;
    }

    @Override
    public final String getSettingsMessage() {
        return GeoLookup.GpsLocator.getContext(this.owner).getString(R.string.permission_permission_set_in_settings);
    }

    /**
     * Three sub-cases:
     *   a) Permission DENIED → resolve without a location.
     *   b) Permission GRANTED and a last known network location is available →
     *      use it directly.
     *   c) Permission GRANTED but no last known location → start a live request
     *      with a 5-second timeout.
     */
    @Override
    public final void onPermissionResult(int resultCode) {
        // resultCode is ignored and the permission state is read again. Any state other than
        // granted (0) takes case (a).
        GeoLookup.GpsLocator owner = this.owner;

        // Case (a): permission denied; resolve without a location
        if (ContextCompat.checkSelfPermission(GeoLookup.GpsLocator.getContext(owner), "android.permission.ACCESS_COARSE_LOCATION") != 0)
        {
            GeoLookup.resolveInBackground(GeoLookup.GpsLocator.getContext(owner), null, GeoLookup.GpsLocator.getCallback(owner));
            return;
        }

        // Case (b): Android already has a last known fix – use it immediately
        Location cached = GeoLookup.GpsLocator.getLocationManager(owner).getLastKnownLocation("network");
        // A stale last known fix is accepted, since its age is not checked.
        if (cached != null) {
            cached.toString();
            GeoLookup.resolveInBackground(GeoLookup.GpsLocator.getContext(owner), cached, GeoLookup.GpsLocator.getCallback(owner));
            return;
        }

        // Case (c): no last known fix – start a live request with a timeout
        List<String> providers = GeoLookup.GpsLocator.getLocationManager(owner).getAllProviders();
        String provider = null;

        if (providers != null && providers.size() != 0) {
            Arrays.toString(providers.toArray());
            // Only the "network" provider is used. A device offering only GPS resolves without a
            // location.
            boolean hasNetwork = providers.contains("network");
            if (hasNetwork) {
                provider = "network";
            }
        }

        if (TextUtils.isEmpty(provider)) {
            // No usable provider; resolve without a location
            GeoLookup.resolveInBackground(GeoLookup.GpsLocator.getContext(owner), null, GeoLookup.GpsLocator.getCallback(owner));
            return;
        }

        // Register for location updates and arm the 5-second timeout
        GeoLookup.GpsLocator.getLocationManager(owner).requestLocationUpdates(provider, 5000L, 100.0F, GeoLookup.GpsLocator.getListener(owner));
        // Whichever arrives first, a fix or this timeout, cancels the other and resolves.
        GeoLookup.GpsLocator.getHandler(owner).postDelayed(GeoLookup.GpsLocator.getTimeoutTask(owner), 5000);
    }
}

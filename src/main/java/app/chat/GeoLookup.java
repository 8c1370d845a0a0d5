package app.chat;

import chat.PermissionHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.torvavik.ui.MainActivity;

import com.melrabex.chatroulette.structs.MyLocation;
import app.ads.ServerUrls;

import tasks.LocationTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.ResultCallback;

import app.ads.ChatPrefs;
import app.ads.SessionManager;

import api.EncryptedRequest;

import app.callbacks.MainLocationCallback;

/**
 * Utility for turning location coordinates into country, area and locality info.
 *
 * Resolution strategy
 * -------------------
 * When a Location is supplied the resolver works through three sources in order,
 * stopping as soon as one returns a result:
 *
 *   1. Geo-location backend       – the coordinates are encoded and sent to the
 *      backend, which answers with (country, area, locality).
 *
 *   2. Android Geocoder            – returns a country code + administrative area
 *      + locality.
 *
 *   3. IP-based fallback           – used while the network is connected.  Tries
 *      up to three public IP-geolocation APIs in order.
 *
 * When no Location is supplied only step 3 runs.
 *
 * Caching
 * -------
 * A resolved result is stored in SharedPreferences ("rxs") as both discrete
 * string fields and as a single "lat,lon" composite.  When no source gives a
 * result, the stored one is used instead.
 *
 * The latest result is also kept in the static field lastLocation and handed
 * out directly by requestLocation.
 */
public final class GeoLookup
{
    private static MyLocation lastLocation;

    // -------------------------------------------------------------------------
    // Core resolution
    // -------------------------------------------------------------------------

    /**
     * Resolves the current location and delivers the result to {@code callback}.
     *
     * @param context  Context used for the Geocoder and the preferences.
     * @param location Raw location fix; pass {@code null} to skip steps 1 & 2
     *                 and go straight to IP-based lookup.
     * @param callback Called with the resolved {@link MyLocation}, the stored one
     *                 if no source was able to resolve, or {@code null}.
     */
    public static void resolve(Context context, Location location, ResultCallback callback)
    {
        // Stays null only when every step fails; in that case the last stored result is tried.
        MyLocation result = null;

        if (location != null)
        {
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            // Fast path: coordinates inside these boxes are treated as Myanmar
            boolean inYangon = (lat < 23.8 && lat > 15.5 && lon > 93.9 && lon < 97.3);
            boolean inMandalay = (lat < 23.7 && lat > 19.85 && lon > 93.5 && lon < 98.7);

            // Inside either box no network or Geocoder lookup runs. The result carries country
            // "MM" with empty area and locality, and because it is non-null it also skips step 2.
            if (inYangon || inMandalay) {
                result = new MyLocation(lat, lon, "MM", "", "");
            } else {
                // Step 1 – geo-location backend
                result = queryGeoBackend(lat, lon);
            }

            // Step 2 – Android Geocoder
            if (result == null && context != null) {
                result = queryAndroidGeocoder(context, lat, lon);
            }
        }

        // Step 3 – IP-geolocation fallback
        if (result == null && context != null && AppUtils.isNetworkConnected(context)) {
            // Can return null without any request when the providers are in their 20-minute
            // cooldown.
            result = new IpLocationResolver(context).resolve();
        }

        // Only a non-null result is persisted. "zlatlon" also serves as the marker that a stored
        // result exists.
        if (result != null) {
            long now = System.currentTimeMillis();
            int mode = ChatPrefs.defaultMode;
            SharedPreferences prefs = context.getSharedPreferences("rxs", 0);
            prefs.edit()
                    .putString("zlatlon", result.latitude + "," + result.longitude)
                    .putString("zCountry", result.country)
                    .putString("zArea", result.area)
                    .putString("zLocal", result.locality)
                    .putLong("zLocTs", now)
                    .apply();
        } else {
            result = null;
            int mode = ChatPrefs.defaultMode;
            try {
                double[] latlon;
                SharedPreferences prefs = context.getSharedPreferences("rxs", 0);

                // Without the composite key nothing was ever stored, so the result stays null.
                if (!prefs.contains("zlatlon")) {

                    latlon = null;
                } else {
                    // A malformed value throws while parsing, and the catch below leaves the
                    // result null.
                    String latlonToken = prefs.getString("zlatlon", ",");
                    String[] parts = latlonToken.split(",");

                    latlon = new double[2];
                    latlon[0] = Double.parseDouble(parts[0]);
                    latlon[1] = Double.parseDouble(parts[1]);

                    String country = prefs.getString("zCountry", "");
                    String area = prefs.getString("zArea", "");
                    String locality = prefs.getString("zLocal", "");

                    result = new MyLocation(latlon[0], latlon[1], country, area, locality);
                }

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Assigned even when null, so a later requestLocation call skips the fast path and
        // resolves again.
        lastLocation = result;

        if (callback != null) {
            // The result code is always 0. A null result reaches the callback as is.
            callback.onResult(0, result);
        }
    }

    /**
     * Queries the backend: encodes the coordinates, sends them to the
     * geo-location endpoint, and parses the JSON response.
     *
     * Returns {@code null} on any network or parse error so that the caller can
     * fall through to the next step.
     */
    private static MyLocation queryGeoBackend(double lat, double lon) {
        MyLocation result = null;
        long timestamp = System.currentTimeMillis();

        // The request carries a millisecond timestamp alongside the coordinates.
        String payload = "lc=" + lat + "," + lon + "&vts=" + timestamp;
        String encrypted = EncryptedRequest.encodeWithFixedKey(payload);
        String url = ServerUrls.geoUrl + "?ed=" + encrypted + "&torvavik=1";
        String response = httpGet(url);

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // An "r" of 0 means success. A missing field throws JSONException and yields null.
                if (json.getInt("r") == 0) {
                    String country = json.getString("c");
                    String area = json.getString("a");
                    String locality = json.getString("i");
                    // An empty country code counts as no answer, so the caller moves on to the
                    // Geocoder.
                    if (!TextUtils.isEmpty(country)) {
                        result = new MyLocation(lat, lon, country, area, locality);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses Android's built-in {@link Geocoder} to convert coordinates to an
     * address.
     *
     * @return A {@link MyLocation} with country/area/locality, or {@code null}
     *         if the Geocoder is unavailable or returns no results.
     */
    private static MyLocation queryAndroidGeocoder(Context context, double lat, double lon) {
        MyLocation result = null;

        if (Geocoder.isPresent()) {
            try {
                // The English locale keeps area and locality names in English whatever the device
                // language.
                Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
                List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                addresses.size();

                // Only the first address is used, and only a non-empty country code makes a
                // result. Area and locality may be null.
                if (addresses.size() > 0) {
                    Address addr = addresses.get(0);
                    if (!TextUtils.isEmpty(addr.getCountryCode())) {
                        addr.getCountryCode();
                        result = new MyLocation(lat, lon,
                                addr.getCountryCode(),
                                addr.getAdminArea(),
                                addr.getLocality());
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // IP-based geolocation (fallback)
    // -------------------------------------------------------------------------

    /**
     * Fetches location info from ipinfo.io, reading the "country", "region",
     * "city" and "loc" ("lat,lon") fields.
     */
    static MyLocation fetchIpInfo() {
        MyLocation result = null;
        try {
            // Any exception, including a missing field or a malformed "loc", is logged and gives
            // null.
            String response = httpGet(ServerUrls.ipInfoUrl);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String country = json.getString("country");
                String area = json.getString("region");
                String locality = json.getString("city");
                String loc = json.getString("loc");
                // Example: a "loc" of "16.8,96.1" gives lat 16.8 and lon 96.1.
                String[] parts = loc.split(",");
                double lat = Double.parseDouble(parts[0]);
                double lon = Double.parseDouble(parts[1]);
                result = new MyLocation(lat, lon, country, area, locality);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches location info from ip-api.com, reading the "countryCode",
     * "regionName", "city", "lat" and "lon" fields.
     */
    static MyLocation fetchIpApi() {
        MyLocation result = null;
        try {
            String response = httpGet(ServerUrls.ipApiUrl);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                String country = json.getString("countryCode");
                String area = json.getString("regionName");
                String locality = json.getString("city");
                double lat = json.getDouble("lat");
                double lon = json.getDouble("lon");
                result = new MyLocation(lat, lon, country, area, locality);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches location info from ipstack.com.
     *
     * Two-step process:
     *   Step 1 – ask api.ipify.org for the public IP address.
     *   Step 2 – pass that IP to ipstack.com for geo-lookup.
     */
    static MyLocation fetchIpStack() {
        MyLocation result = null;
        // If the public-IP lookup fails, the second request is never made.
        String ipResponse = httpGet(ServerUrls.ipifyUrl);
        if (!TextUtils.isEmpty(ipResponse)) {
            try {
                String publicIp = new JSONObject(ipResponse).getString("ip");

                String response = httpGet(ServerUrls.ipStackUrl + "?ip=" + publicIp);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    String country = json.getString("country_code");
                    String area = json.getString("region_name");
                    String locality = json.getString("city");
                    double lat = json.getDouble("latitude");
                    double lon = json.getDouble("longitude");
                    result = new MyLocation(lat, lon, country, area, locality);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Background execution helper
    // -------------------------------------------------------------------------

    /** Kicks off the resolution on the shared background executor. */
    static void resolveInBackground(Context context, Location location, ResultCallback callback) {
        SessionManager.executor.execute(new LocationTask(context, location, callback, 6));
    }

    /**
     * Performs a GET request and returns the response body with line breaks
     * removed, or {@code null} on failure.
     */
    private static String httpGet(String url) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        StringBuilder builder;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts apply separately, so one request can take about 14 s
            // in total.
            connection.setConnectTimeout(6800);
            connection.setReadTimeout(7000);
            connection.getResponseCode();
            connection.getResponseMessage();
            // getInputStream throws IOException for error statuses, so an error reply returns null
            // just like a network failure.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined without separators, which is fine for a single JSON document.
                builder.append(line);
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            try {
                if (reader != null) reader.close();
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
            if (connection != null) connection.disconnect();
            return null;
        }
        try {
            reader.close();
            connection.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return builder.toString();
    }

    // -------------------------------------------------------------------------
    // Public entry point used by the UI layer
    // -------------------------------------------------------------------------

    /**
     * Entry point called from the UI when the app needs the user's location.
     *
     * Behaviour:
     *   - If a result exists in memory, delivers it immediately (no I/O).
     *   - Otherwise requests the coarse location permission and continues with
     *     a {@link GpsLocator} through {@link PermissionCallback}.
     */
    public static void requestLocation(MainActivity activity, PermissionHelper permissionHelper, MainLocationCallback callback) {
        MyLocation cached = lastLocation;
        // Any non-null result from the last resolve is returned without checking its age.
        if (cached != null) {
            // Fast path – return cached result without touching location services or network
            callback.onResult(0, cached);
            return;
        }

        try {
            GpsLocator locator = new GpsLocator(activity, callback);
            permissionHelper.requestPermission("android.permission.ACCESS_COARSE_LOCATION", 107,
                    new PermissionCallback(locator));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ===========================================================================
    // IP resolver – runs up to 3 providers, least recently called first, with a
    // 20-minute cooldown.
    // ===========================================================================

    static abstract class IpProvider implements Comparable {
        private final Context context;
        private final String cacheKey;

        /** Epoch-ms timestamp of the last attempted fetch, read when constructed. */
        public final long lastFetchTime;

        public IpProvider(Context context, String cacheKey) {
            this.context = context;
            this.cacheKey = cacheKey;
            int mode = ChatPrefs.defaultMode;
            // Read only once, here. fetch() updates just the stored value, so this field keeps the
            // pre-call time used for sorting and the cooldown check.
            lastFetchTime = context
                    .getSharedPreferences("rxs", 0)
                    .getLong("ip-" + cacheKey, 0L);
        }

        /** Fetches location from this provider's API endpoint. */
        protected abstract MyLocation fetchLocation();

        /**
         * Records the current time in SharedPreferences, then delegates to
         * {@link #fetchLocation()}.
         */
        public final MyLocation fetch() {
            // The timestamp is stored before the request, so a failed or empty fetch still starts
            // the cooldown.
            long now = System.currentTimeMillis();
            int mode = ChatPrefs.defaultMode;
            context.getSharedPreferences("rxs", 0).edit()
                    .putLong("ip-" + cacheKey, now)
                    .apply();
            return fetchLocation();
        }

        @Override
        public final int compareTo(Object other) {
            // Compares by the sign of the long difference instead of casting it to int, which
            // could overflow and flip the order.
            long diff = this.lastFetchTime - ((IpProvider) other).lastFetchTime;
            if (diff == 0) return 0;
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * Tries IP providers, least recently called first, and stops at the first
     * one that was called within the last 20 minutes.
     */
    static final class IpLocationResolver {
        /**
         * A raw list sorted through Comparable. It holds only IpProvider instances.
         */
        private ArrayList providers;

        public IpLocationResolver(Context context) {
            providers = new ArrayList(4);
            providers.add(new IpInfoProvider(context, "ipinfo"));
            providers.add(new IpApiProvider(context, "ip-api"));
            providers.add(new IpStackProvider(context, "ipstack"));
        }

        /**
         * @return The first successfully resolved location, or {@code null} if
         *         a provider is in its cooldown window or all fail.
         */
        public final MyLocation resolve() {
            MyLocation location;
            // After sorting, each later provider was called no earlier than the current one. Once
            // one is in cooldown, all remaining ones are too, so returning null skips nothing
            // usable.
            Collections.sort(providers);
            Iterator iterator = providers.iterator();

            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                IpProvider provider = (IpProvider) iterator.next();

                // Give up if this provider was called less than 20 minutes ago
                if (System.currentTimeMillis() - provider.lastFetchTime < 20 * 60 * 1000L) {
                    return null;
                }

                // A null result moves on to the next provider. This provider's call time has
                // already been stored.
                location = provider.fetch();
            } while (location == null);

            return location;
        }
    }

    // ===========================================================================
    // Location helper – wraps LocationManager and handles the timeout.
    // ===========================================================================

    /**
     * Holds what is needed to request a location fix and forward the result to
     * {@code callback} via {@link #resolveInBackground}.
     *
     * If the {@link TimeoutRunnable} fires first, the request is resolved
     * without a location.
     */
    public static final class GpsLocator
    {
        private final MainActivity activity;
        private final LocationManager locationManager;
        private final MainLocationCallback callback;
        private final Handler handler;
        private final TimeoutRunnable timeoutTask;
        private final LocationListener locationListener = new LocationListener() {

            @Override
            public final void onLocationChanged(Location location) {
                // Stops updates and cancels the timeout first, so one fix triggers a single
                // resolve and the timeout cannot resolve again.
                locationManager.removeUpdates(this);
                handler.removeCallbacks(timeoutTask);
                location.toString();
                resolveInBackground(activity, location, callback);
            }

            @Override
            public final void onProviderEnabled(String providerName) {
            }

            @Override
            public final void onProviderDisabled(String providerName) {
            }

            @Override
            public final void onStatusChanged(String provider, int status, Bundle extras) {
                extras.toString();
            }
        };

        /**
         * Called by {@link TimeoutRunnable} when no fix arrived in time.
         * Removes the listener and resolves without a location.
         */
        public static void onTimeout(GpsLocator locator) {
            LocationListener listener = locator.locationListener;
            // Unregisters the listener so a fix arriving later does not start a second resolve.
            locator.locationManager.removeUpdates(listener);
            resolveInBackground(locator.activity, null, locator.callback);
        }

        public GpsLocator(MainActivity activity, MainLocationCallback callback)
        {
            this.activity = activity;
            // "location" is the LocationManager system service name.
            this.locationManager = (LocationManager) activity.getApplicationContext().getSystemService("location");
            this.callback = callback;
            // Bound to the Looper of the constructing thread, so the constructor must run on a
            // thread that has one.
            this.handler = new Handler();
            this.timeoutTask = new TimeoutRunnable(this);
        }

        /**
         * Static accessors used by PermissionCallback and TimeoutRunnable.
         */
        static Context getContext(GpsLocator locator) {
            return locator.activity;
        }

        static Handler getHandler(GpsLocator locator) {
            return locator.handler;
        }

        static ResultCallback getCallback(GpsLocator locator) {
            return locator.callback;
        }

        static LocationListener getListener(GpsLocator locator) {
            return locator.locationListener;
        }

        static LocationManager getLocationManager(GpsLocator locator) {
            return locator.locationManager;
        }

        static TimeoutRunnable getTimeoutTask(GpsLocator locator) {
            return locator.timeoutTask;
        }
    }
}

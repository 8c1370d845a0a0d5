package com.melrabex.chatroulette.structs;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A place: coordinates plus country code, area and locality. The country code is read under
 * several names (countryCode, country, c, code, locationName); all hold the same value.
 * In the server's replies a location is "lc" ("lat,lon"), "c" (country), "a" (area) and "i"
 * (locality), the keys the client sends in its own requests.
 */
public class MyLocation {

    public double latitude;
    public double longitude;
    public String countryCode;
    public String country;
    public String c;
    public String code;
    public String locationName;
    public String area;
    public String locality;

    public MyLocation(double latitude, double longitude, String country, String area, String locality) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.countryCode = country;
        this.country = country;
        this.c = country;
        this.code = country;
        this.locationName = country;
        this.area = area;
        this.locality = locality;
    }

    /** Reads "lc", "c", "a" and "i"; a missing or unreadable "lc" gives 0,0 (no coordinates). */
    public static MyLocation fromJson(JSONObject json) {
        double lat = 0;
        double lon = 0;
        String lc = json.optString("lc", "");
        int comma = lc.indexOf(',');
        if (comma > 0) {
            try {
                lat = Double.parseDouble(lc.substring(0, comma).trim());
                lon = Double.parseDouble(lc.substring(comma + 1).trim());
            } catch (NumberFormatException e) {
                lat = 0;
                lon = 0;
            }
        }
        return new MyLocation(lat, lon, json.optString("c", ""), json.optString("a", ""), json.optString("i", ""));
    }

    /** No coordinates. */
    public boolean isEmpty() {
        return latitude == 0 && longitude == 0;
    }

    /** Neither coordinates nor a country. */
    public boolean isUnset() {
        return isEmpty() && TextUtils.isEmpty(countryCode);
    }

    public boolean isUnknown() {
        return isUnset();
    }

    public boolean isInvalid() {
        return isUnset();
    }

    /** "lat,lon", the form of the "lc" parameter. */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}

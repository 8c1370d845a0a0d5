package app.chat;

import android.location.Location;

import com.melrabex.chatroulette.structs.MyLocation;

/** Distances between two places. */
final class LocationUtils {
	private LocationUtils() {
	}

	/** The distance in whole metres along the earth's surface. */
	static int distanceBetween(MyLocation a, MyLocation b) {
		float[] result = new float[1];
		Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
		return (int) result[0];
	}
}

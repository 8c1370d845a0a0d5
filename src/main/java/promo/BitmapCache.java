package promo;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

/** Decoded resource bitmaps, kept for the process under their resource id (as a string). */
public final class BitmapCache {

    public static final ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Bitmap> instance = cache;

    private BitmapCache() {
    }

    /** A null bitmap (failed decode) is not kept. */
    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) cache.put(key, bitmap);
    }
}

/*
 * Keeps decoded image files in memory, keyed by file path, so repeated loads of the same path
 * return the same Drawable, and frees their bitmaps all at once. loadDrawable adds an entry only
 * when a file decodes, so a failed path is retried on its next call. recycleAll recycles the
 * bitmaps behind each drawable kind it recognises and then empties the map. The map has no locking
 * of its own.
 */
package app.chat;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import common.customview.MyBackgroundDrawable;
import common.customview.RoundDrawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class DrawableCache {

    /**
     * Maps the path string exactly as passed to loadDrawable to the drawable decoded from it;
     * recycleAll is the only place entries are removed.
     */
    HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    /**
     * Taken once from the activity so that every BitmapDrawable is created with that activity's
     * resources, which set its display density.
     */
    private Resources res;

    public DrawableCache(Activity activity) {
        this.res = activity.getResources();
    }

    /**
     * After this runs, any drawable handed out earlier wraps a recycled bitmap and can no longer
     * be drawn. BitmapDrawable entries recycle their bitmap, LayerDrawable entries recycle layers
     * 0 and 1, RoundDrawable entries call release(), and MyBackgroundDrawable entries recycle
     * layer 0.
     */
    public final void recycleAll() {
        HashMap<String, Drawable> drawableCache = this.drawableCache;
        // An exception thrown by any entry stops recycling of the remaining entries, but the map
        // is still cleared below.
        try {
            for (Drawable d : drawableCache.values()) {
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)d;
                    bitmapDrawable.getBitmap().recycle();
                    continue;
                }
                if (d instanceof LayerDrawable) {
                    // This inner catch keeps a layer that is not a BitmapDrawable, or a drawable
                    // with fewer than two layers, from ending the whole loop.
                    try {
                        LayerDrawable layerDrawable = (LayerDrawable)d;
                        ((BitmapDrawable)layerDrawable.getDrawable(0)).getBitmap().recycle();
                        ((BitmapDrawable)layerDrawable.getDrawable(1)).getBitmap().recycle();
                    } catch (Exception e) {

                    }
                    continue;
                }
                if (d instanceof RoundDrawable) {
                    RoundDrawable roundDrawable = (RoundDrawable)d;
                    roundDrawable.release();
                    continue;
                }
                if (d instanceof MyBackgroundDrawable) {
                    ((BitmapDrawable)((MyBackgroundDrawable) d).getDrawable(0)).getBitmap().recycle();
                }
            }
        } catch (Exception e) {

        }
        drawableCache.clear();
    }

    /**
     * A cache hit returns without touching the file. A miss opens the path, decodes it and stores
     * the result. A missing or unreadable file returns null, as does data that BitmapFactory
     * cannot decode, and none of these are cached.
     */
    public final Drawable loadDrawable(String f) {
        HashMap<String, Drawable> drawableCache = this.drawableCache;
        if (drawableCache.containsKey(f)) {
            return drawableCache.get(f);
        }
        InputStream inputStream = null;
        File file = new File(f);
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // Returning here still runs the finally block, so the stream is closed on this path
            // too.
            if (bitmap==null) return null;
            BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
            drawableCache.put(f, drawable);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

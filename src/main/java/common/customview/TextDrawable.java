/*
 * Draws a short white text label, optionally over a bitmap decoded from a resource id, as a
 * Drawable. The constructor picks one of two layouts. With a nonzero resource id, it takes the
 * bitmap from a shared cache or decodes it and adds it, and the text is centered at 10dp. With
 * zero, the text is 12dp, bold, left-aligned and has a black shadow. draw uses the one Paint for
 * both bitmap and text, so setAlpha and setColorFilter change both.
 */
package common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.chat.AppUtils;
import app.torvavik.ui.TrackingInstant;

import java.util.concurrent.ConcurrentHashMap;

import promo.BitmapCache;
import promo.ChatUser;

public class TextDrawable extends Drawable {
    private final Paint paint;
    public String text;
    private final Context mContext;
    /**
     * Stays null when drawableRes is 0, and draw relies on that to skip the bitmap.
     */
    public Bitmap mBitmap;
    private final int mX;
    private final int mY;

    public int mDrawableRes;

    public TextDrawable(Context context, String text, int drawableRes) {
        mContext = context;
        this.text = text;
        mDrawableRes = drawableRes;
        
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        if (drawableRes != 0) {
            // The cache key is the id written in decimal, so each resource is decoded at most once
            // while the cache keeps it.
            String key = String.valueOf(drawableRes);
            ConcurrentHashMap<String, ChatUser> buddyCache = TrackingInstant.buddyCache;
            Bitmap bitmap = BitmapCache.instance.get(key);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
                BitmapCache.put(String.valueOf(drawableRes), bitmap);
            }
            mBitmap = bitmap;
            paint.setTextAlign(Paint.Align.CENTER);
            // With CENTER alignment, x = 0 puts the middle of the text on the drawable's origin.
            mX = 0;
            mY = AppUtils.dpToPx(context, 18);
            paint.setTextSize(AppUtils.dpToPx(context, 10));
        } else {
            paint.setTextSize(AppUtils.dpToPx(context, 12));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFakeBoldText(true);
            paint.setShadowLayer(AppUtils.dpToPx(context, 6), 0, 0, Color.BLACK);
            // In the text-only layout, these offsets keep the left-aligned text 2dp right of the
            // origin, with its baseline 13dp below it.
            mX = AppUtils.dpToPx(context, 2);
            mY = AppUtils.dpToPx(context, 13);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            // The bitmap is drawn up and to the left of the origin, 15dp and 20dp, so it sits
            // around the centered text.
            canvas.drawBitmap(
                    mBitmap,
                    -AppUtils.dpToPx(mContext, 15),
                    -AppUtils.dpToPx(mContext, 20),
                    paint
            );
            canvas.drawText(text, mX, mY, paint);
        } else {
            canvas.drawText(text, mX, mY, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the text and bitmap pixels are painted and the antialiased
        // edges are partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}

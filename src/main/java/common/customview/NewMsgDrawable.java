package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.chat.AppUtils;

/**
 * The "new" marker on a match row or the message icon: a red dot when count is nonzero (-1 means
 * new without a number), nothing when it is 0. Sized 10 dp.
 */
public final class NewMsgDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int count;
    private final int size;

    private NewMsgDrawable(Context context, int count) {
        this.count = count;
        this.size = AppUtils.dpToPx(context, 10);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    public static NewMsgDrawable obtain(Context context, int count) {
        return new NewMsgDrawable(context, count);
    }

    public int getCount() {
        return count;
    }

    @Override
    public void draw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        final float r = Math.min(getBounds().width() > 0 ? getBounds().width() : size,
                getBounds().height() > 0 ? getBounds().height() : size) / 2f;
        canvas.drawCircle(getBounds().left + r, getBounds().top + r, r, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return count == 0 ? 0 : size;
    }

    @Override
    public int getIntrinsicHeight() {
        return count == 0 ? 0 : size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

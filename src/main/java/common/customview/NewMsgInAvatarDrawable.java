package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.chat.AppUtils;

/**
 * Unread-count badge over a conversation avatar: a red circle with the count (above 99 shown as
 * "99+"); null or 0 draws nothing.
 */
public final class NewMsgInAvatarDrawable extends Drawable {

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int count;
    private final int size;

    private NewMsgInAvatarDrawable(Context context, int count) {
        this.count = count;
        this.size = AppUtils.dpToPx(context, 18);
        circle.setColor(Color.RED);
        circle.setStyle(Paint.Style.FILL);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
        text.setTextSize(AppUtils.dpToPx(context, 10));
    }

    public static NewMsgInAvatarDrawable obtain(Context context, Integer count) {
        return new NewMsgInAvatarDrawable(context, count == null ? 0 : count);
    }

    public int getCount() {
        return count;
    }

    @Override
    public void draw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        final Rect b = getBounds();
        final float w = b.width() > 0 ? b.width() : size;
        final float h = b.height() > 0 ? b.height() : size;
        final float r = Math.min(w, h) / 2f;
        final float cx = b.left + w / 2f;
        final float cy = b.top + h / 2f;
        canvas.drawCircle(cx, cy, r, circle);
        final String label = count > 99 ? "99+" : String.valueOf(count);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2f, text);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        circle.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circle.setColorFilter(colorFilter);
        text.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

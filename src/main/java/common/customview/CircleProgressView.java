/*
 * Spinner view that draws a full ring in lightColor and, over it, an arc of angle degrees in
 * darkColor starting at the 3 o'clock position. The whole view rotates about its centre once every
 * 1.5 seconds, without end. The rotation starts in the constructor, and startProgressAnim restarts
 * it.
 */
package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class CircleProgressView extends View {

    /**
     * Stroke width as a fraction of the mean of width and height.
     */
    private static final float THICKNESS = 0.075F;

    private final RectF rect = new RectF();

    private float angle = 90f;

    private int darkColor = 0xff647F85;

    private int lightColor = 0xff82A5AC;

    private final Animation mAnim;

    private final Paint paint = new Paint();

    public CircleProgressView(final Context context) {
        this(context, null);
    }

    public CircleProgressView(final Context context,
                              final AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CircleProgressView(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(darkColor);
        mAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(1500);
        mAnim.setRepeatCount(Animation.INFINITE);
        startAnimation(mAnim);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(lightColor);
        canvas.drawArc(rect, 0, 360, false, paint);

        paint.setColor(darkColor);
        canvas.drawArc(rect, 0, angle, false, paint);

    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 100x100 view gets a 7.5 pixel stroke, and the arc box is inset by half of
        // that, 3.75, so the stroke stays inside the bounds.
        float thick = (w + h) * 0.5f * THICKNESS;
        paint.setStrokeWidth(thick);
        thick *= 0.5f;
        rect.set(thick, thick, w - thick, h - thick);

        invalidate();
    }

    /**
     * left colours the progress arc and right colours the ring behind it.
     */
    public void setColor(final int left, final int right) {
        this.darkColor = left;
        this.lightColor = right;
        invalidate();
    }

    public void setDarkAngle(final float a) {
        // The new angle is only stored; it appears the next time the view is drawn.
        this.angle = a;
    }

    public void startProgressAnim() {
        // Clearing first makes the rotation start over from 0 degrees.
        clearAnimation();
        startAnimation(mAnim);

    }

}

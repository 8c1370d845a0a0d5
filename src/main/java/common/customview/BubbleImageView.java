/*
 * Draws an ImageView's bitmap as a chat bubble, a rounded rectangle with a triangular arrow on one
 * side, filled through a BitmapShader. The bitmap is scaled centre-crop into matrix, and calculate
 * builds path in bitmap coordinates; concatenating matrix onto the canvas maps both into the view.
 * The shader is built lazily on the first draw and cleared whenever the image, drawable state or
 * arrow side changes, which forces a rebuild. Without a usable bitmap, ordinary ImageView drawing
 * is used.
 */
package common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.torvavik.ui.R;

import promo.BitmapCache;

import app.chat.AppUtils;

public class BubbleImageView extends ImageView {

    private static final int DEFAULT_HEIGHT_DIP = 7;
    /**
     * A null value means the shape must be rebuilt on the next draw; drawShape fills it.
     */
    protected BitmapShader shader;

    public enum ArrowPosition {
        START, END
    }

    private ArrowPosition mArrowPosition = ArrowPosition.START;

    /**
     * Multiplies each RGB channel by 0xcc/0xff, about 0.8, to darken the image while it is
     * pressed.
     */
    private final ColorFilter _pressedFilter = new LightingColorFilter(0xffcccccc, 1);
    private final int _disabledAlpha = 100;

    private final Path path = new Path();
    private int borderWidth = 0;
    private int triangleHeightPx;


    /**
     * Maps bitmap coordinates to view pixels: the centre-crop scale and offset, plus the border
     * shift.
     */
    protected final Matrix matrix = new Matrix();

    private final RectF RECT_F = new RectF();

    protected final Paint imagePaint;
    private int mOffset;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        triangleHeightPx = AppUtils.dpToPx(context, DEFAULT_HEIGHT_DIP);
        mOffset = triangleHeightPx;

        // Replaces the value set above. calculate divides this by scale and matrix multiplies it
        // back, so the arrow's upper corner lands 20dp below the top of the content.
        mOffset = AppUtils.dpToPx(context, 20);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
    }

    private void calculate(int imageWidth, int imageHeight, float viewWidth,
                           float viewHeight, float scale, float dx, float dy) {

        path.reset();
        // The negated offsets give the view's top-left corner in bitmap coordinates, and sw1 and
        // ll give its full width and height there, so the bubble spans the whole view even where
        // the bitmap is cropped.
        float fdx = -dx;
        float fdy = -dy;
        // Pixel sizes are divided by scale because matrix scales the path afterwards.
        float sh = triangleHeightPx / scale;
        float sw1 = imageWidth + dx * 2;
        float ll = imageHeight + dy * 2;
        float mOffset = this.mOffset/scale;
        // Centre line of the arrow: its base corners lie sh above and below it, and its tip lies
        // on it.
        float l = fdy + sh + mOffset;

        path.setFillType(Path.FillType.EVEN_ODD);

        // Arrow on the right unless it points to the start in LTR or to the end in RTL
        if (!((ArrowPosition.START.equals(mArrowPosition) && (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR))
                || (ArrowPosition.END.equals(mArrowPosition) && (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)))
        ) {
            // With the arrow on the right, the rectangle is narrowed by the arrow depth and the
            // triangle sticks out from its right edge.
            float pedding = sw1 - sh;
            RECT_F.set(fdx, fdy, fdx + pedding, fdy + ll);

            // The corner radius is 1/16 of the bitmap width in bitmap units; a bitmap 320 pixels
            // wide gets 20.
            path.addRoundRect(RECT_F, imageWidth >> 4, imageWidth >> 4,
                    Path.Direction.CW);
            path.moveTo(sh + fdx + pedding, l);
            path.lineTo(fdx + pedding, l - sh);
            path.lineTo(fdx + pedding, l + sh);
            path.lineTo(sh + fdx + pedding, l);

        } else {
            // With the arrow on the left, the rectangle starts sh in from the left edge and the
            // tip sits on that edge.
            float pedding = sh;

            RECT_F.set(fdx + pedding, fdy, sw1 + (fdx + pedding) - sh, fdy + ll);
            path.addRoundRect(RECT_F, imageWidth >> 4, imageWidth >> 4,
                    Path.Direction.CW);
            path.moveTo(fdx, l);
            path.lineTo(fdx + sh, l - sh);
            path.lineTo(fdx + sh, l + sh);
            path.lineTo(fdx, l);

        }
    }

    private Bitmap calculateDrawableSizes() {
        Bitmap bitmap = null;
        if (getDrawable() == null) {
            // With no drawable, a fixed resource bitmap is decoded once and shared through
            // BitmapCache under its resource id.
            String key = String.valueOf(R.drawable.zimg_photo);
            bitmap = BitmapCache.cache.get(key);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zimg_photo);
                if (bitmap != null) {
                    BitmapCache.put(key, bitmap);
                }
            }
        } else {
            Drawable current = getDrawable().getCurrent();
            if (current != null) {
                // Only BitmapDrawable content can feed the shader; anything else leaves bitmap
                // null, and drawing falls back to ImageView.
                if (current instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable)current).getBitmap();
                }
            } else {
                bitmap = null;
            }
        }
        if (bitmap != null) {
            int biwi = bitmap.getWidth();
            int biwt = bitmap.getHeight();
            if (biwi > 0 && biwt > 0) {
                float viewWidth = Math.round(getWidth() - (borderWidth << 1));
                float viewHeight = Math.round(getHeight() - (borderWidth << 1));
                float scale;
                float dx = 0;
                float dy = 0;
                // Centre-crop: the overflowing side is trimmed. Example: a 200x100 bitmap in a
                // 100x100 view gives scale 1 and dx = round((100 - 200) / 2) = -50, so 50 pixels
                // are cut from each side.
                if (biwi * viewHeight > viewWidth * biwt) {
                    scale = viewHeight / (float) biwt;
                    dx = Math.round((viewWidth / scale - (float) biwi) / 2F);
                } else {
                    scale = viewWidth / (float) biwi;
                    dy = Math.round((viewHeight / scale - (float) biwt) / 2F);
                }
                this.matrix.setScale(scale, scale);
                // preTranslate shifts in bitmap units before scaling; postTranslate adds the
                // border in view pixels afterwards.
                this.matrix.preTranslate(dx, dy);
                this.matrix.postTranslate(borderWidth, borderWidth);
                this.calculate(biwi, biwt, viewWidth, viewHeight, scale, dx, dy);

                return bitmap;
            }
        }
        path.reset();
        return null;
    }

    private boolean drawShape(Canvas canvas) {
        if (shader == null) {
            Bitmap bitmap = calculateDrawableSizes();
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                this.imagePaint.setShader(shader);
            }
        }
        if (shader != null) {
            if (getWidth() > 0 && getHeight() > 0) {
                canvas.save();
                canvas.concat(matrix);
                {
                    int[] states = getDrawableState();
                    boolean enabled = false, pressed = false;
                    // The current drawable state picks the filter. Pressed and enabled darkens the
                    // image, disabled clears the filter and sets alpha 100, and enabled restores
                    // alpha 255.
                    for (int state : states) {
                        if (state == android.R.attr.state_enabled)
                            enabled = true;
                        else if (state == android.R.attr.state_pressed)
                            pressed = true;
                    }
                    if (enabled && pressed)
                        imagePaint.setColorFilter(_pressedFilter);
                    else if (!enabled) {
                        imagePaint.setColorFilter(null);
                        imagePaint.setAlpha(_disabledAlpha);
                    } else
                        imagePaint.setColorFilter(null);
                    if (enabled)
                        imagePaint.setAlpha(255);
                }
                canvas.drawPath(path, imagePaint);
                canvas.restore();
                return true;
            }
        }
        return false;
    }

    private void onImageDrawableReset() {
        shader = null;
        // ImageView's constructor can set a drawable before imagePaint is assigned, so imagePaint
        // may still be null here.
        if (imagePaint != null)
            imagePaint.setShader(null);
    }

    private void resetShape() {
        this.shader = null;
        if (this.imagePaint != null)
            this.imagePaint.setShader(null);
        this.invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Every state change clears the shader, so a press or release rebuilds the shape and
        // reapplies the filter on the next draw.
        resetShape();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawShape(canvas)) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only an existing shader needs its matrix and path refreshed; otherwise drawShape
        // computes them when it builds one.
        if (shader != null)
            calculateDrawableSizes();
    }

    public void setArrowPosition(ArrowPosition ap) {
        if (ap != null) {
            mArrowPosition = ap;
            resetShape();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new image drops the cached shader so the next draw uses the new bitmap.
        onImageDrawableReset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onImageDrawableReset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onImageDrawableReset();
    }
}

package com.velbetro.sayhi.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One crop selection over the image of a NewCropImageView. The selection is kept in image
 * coordinates; the view's display matrix maps it to the screen. It can be moved, and grown from
 * its edges when the view is resizable, staying inside the image and keeping its aspect ratio
 * when asked to.
 */
public class HighlightView {
    static final int GROW_NONE = 0;
    static final int GROW_LEFT = 1;
    static final int GROW_RIGHT = 2;
    static final int GROW_TOP = 4;
    static final int GROW_BOTTOM = 8;
    static final int MOVE = 32;

    private static final float MIN_SIDE = 25f;

    private final NewCropImageView view;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private Matrix matrix = new Matrix();
    private RectF imageRect;
    private RectF cropRect;
    private Rect drawRect = new Rect();
    private boolean maintainAspect;
    private float aspectRatio;

    public HighlightView(NewCropImageView view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3f);
        dimPaint.setColor(0x88000000);
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspect) {
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.maintainAspect = maintainAspect;
        this.aspectRatio = cropRect.height() == 0 ? 1f : cropRect.width() / cropRect.height();
        drawRect = computeLayout();
    }

    void setMatrix(Matrix m) {
        matrix = new Matrix(m);
        drawRect = computeLayout();
    }

    /** The selection in image pixels. */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    void draw(Canvas canvas) {
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
        outside.addRect(new RectF(drawRect), Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(drawRect, outlinePaint);
    }

    /** Which part of the selection a touch at view point (x, y) takes. */
    int getHit(float x, float y, boolean resizable) {
        final float slop = 24f * view.getResources().getDisplayMetrics().density;
        boolean vertical = y >= drawRect.top - slop && y < drawRect.bottom + slop;
        boolean horizontal = x >= drawRect.left - slop && x < drawRect.right + slop;
        int edges = GROW_NONE;
        if (resizable) {
            if (Math.abs(drawRect.left - x) < slop && vertical) edges |= GROW_LEFT;
            if (Math.abs(drawRect.right - x) < slop && vertical) edges |= GROW_RIGHT;
            if (Math.abs(drawRect.top - y) < slop && horizontal) edges |= GROW_TOP;
            if (Math.abs(drawRect.bottom - y) < slop && horizontal) edges |= GROW_BOTTOM;
        }
        if (edges == GROW_NONE && drawRect.contains((int) x, (int) y)) {
            edges = MOVE;
        }
        return edges;
    }

    /** Applies a finger movement of (dx, dy) view pixels to the part taken by getHit. */
    void handleMotion(int edges, float dx, float dy) {
        if (edges == GROW_NONE) {
            return;
        }
        // View pixels to image pixels.
        float scale = cropRect.width() / Math.max(1f, drawRect.width());
        dx *= scale;
        dy *= scale;
        if (edges == MOVE) {
            float ox = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
            float oy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
            cropRect.offset(ox, oy);
        } else {
            RectF r = new RectF(cropRect);
            if ((edges & GROW_LEFT) != 0) r.left += dx;
            if ((edges & GROW_RIGHT) != 0) r.right += dx;
            if ((edges & GROW_TOP) != 0) r.top += dy;
            if ((edges & GROW_BOTTOM) != 0) r.bottom += dy;
            if (maintainAspect) {
                boolean horizontal = (edges & (GROW_LEFT | GROW_RIGHT)) != 0;
                if (horizontal) {
                    float h = r.width() / aspectRatio;
                    float cy = r.centerY();
                    r.top = cy - h / 2;
                    r.bottom = cy + h / 2;
                } else {
                    float w = r.height() * aspectRatio;
                    float cx = r.centerX();
                    r.left = cx - w / 2;
                    r.right = cx + w / 2;
                }
            }
            if (r.width() >= MIN_SIDE && r.height() >= MIN_SIDE && imageRect.contains(r)) {
                cropRect.set(r);
            }
        }
        drawRect = computeLayout();
        view.invalidate();
    }
}

package com.velbetro.sayhi.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

/**
 * Image view of the crop screen: shows the bitmap fitted to the view and the crop selections
 * (HighlightView) over it, which the user moves and resizes by touch.
 */
public class NewCropImageView extends AppCompatImageView {
    private final ArrayList<HighlightView> highlights = new ArrayList<>();
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private boolean resizable = true;
    private HighlightView motionHighlight;
    private int motionEdge;
    private float lastX;
    private float lastY;

    public NewCropImageView(Context context) {
        this(context, null);
    }

    public NewCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        computeDisplayMatrix(getWidth(), getHeight());
    }

    public void clear() {
        highlights.clear();
        motionHighlight = null;
        bitmap = null;
        setImageBitmap(null);
    }

    /** Bitmap pixels to view pixels. */
    public Matrix getDisplayMatrix() {
        return new Matrix(displayMatrix);
    }

    public void addHighlightView(HighlightView hv) {
        highlights.add(hv);
        invalidate();
    }

    public void updateHighlights() {
        for (HighlightView hv : highlights) {
            hv.setMatrix(displayMatrix);
        }
        invalidate();
    }

    /** The first selection in bitmap pixels, or null when there is none. */
    public Rect getCropRect() {
        return highlights.isEmpty() ? null : highlights.get(0).getCropRect();
    }

    private void computeDisplayMatrix(int width, int height) {
        displayMatrix.reset();
        if (bitmap != null && width > 0 && height > 0) {
            displayMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(displayMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeDisplayMatrix(w, h);
        updateHighlights();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlights) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionHighlight = null;
                for (HighlightView hv : highlights) {
                    int edge = hv.getHit(event.getX(), event.getY(), resizable);
                    if (edge != HighlightView.GROW_NONE) {
                        motionHighlight = hv;
                        motionEdge = edge;
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlight != null) {
                    motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlight = null;
                return true;
            default:
                return true;
        }
    }
}

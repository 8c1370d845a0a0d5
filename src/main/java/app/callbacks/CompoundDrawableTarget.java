package app.callbacks;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a loaded image as the top compound drawable of a square chat cell, scaled to the cell's
 * width (the size view) with its aspect ratio kept.
 */
public final class CompoundDrawableTarget extends CustomViewTarget<View, Drawable> {
    private final TextView textView;

    public CompoundDrawableTarget(View sizeView, TextView textView) {
        super(sizeView);
        this.textView = textView;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        int w = getView().getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int iw = resource.getIntrinsicWidth();
        int ih = resource.getIntrinsicHeight();
        if (w <= 0 || iw <= 0 || ih <= 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
            return;
        }
        resource.setBounds(0, 0, w, w * ih / iw);
        textView.setCompoundDrawables(null, resource, null, null);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}

package app.callbacks;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image target that sets the loaded drawable as the background of
 * the wrapped {@link TextView} and removes it when cleared.
 */
final class TextViewDrawableTarget extends CustomViewTarget<TextView, Drawable> {

    final TextView textView;

    TextViewDrawableTarget(TextView view, TextView textView) {
        super(view);
        this.textView = textView;
    }

    @Override
    public void onResourceReady(Drawable obj, Transition<? super Drawable> transition) {
        textView.setBackground(obj);
    }

    @Override
    protected void onResourceCleared(Drawable drawable) {
        textView.setBackground(null);
    }

    /**
     * A failed load keeps whatever background is already set.
     */
    @Override
    public void onLoadFailed(Drawable drawable) {
    }
}

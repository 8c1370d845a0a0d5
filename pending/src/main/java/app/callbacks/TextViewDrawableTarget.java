package app.callbacks;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import target.OverlayTargetBase;
import transition.OverlayAnimator;

/**
 * Image target that sets the loaded drawable as the background of
 * the wrapped {@link TextView} and removes it when cleared.
 */
final class TextViewDrawableTarget extends OverlayTargetBase {

    final TextView textView;

    TextViewDrawableTarget(TextView view, TextView textView) {
        super(view);
        this.textView = textView;
    }

    @Override
    public void onResourceReady(Object obj, OverlayAnimator transition) {
        // The cast throws if the loader delivers anything other than a Drawable.
        textView.setBackground((Drawable) obj);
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

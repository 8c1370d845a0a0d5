package api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Runs on the UI thread after a GIF loaded (kind 2, from ImageSizeListener): gives the view its
 * new size and shows the animation in it.
 */
final class AvatarHelper implements Runnable {
    private final View view;
    private final GifDrawable drawable;
    private final ViewGroup.LayoutParams params;
    private final int kind;

    AvatarHelper(View view, GifDrawable drawable, ViewGroup.LayoutParams params, int kind) {
        this.view = view;
        this.drawable = drawable;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.setLayoutParams(params);
        ((ImageView) view).setImageDrawable(drawable);
        drawable.start();
    }
}

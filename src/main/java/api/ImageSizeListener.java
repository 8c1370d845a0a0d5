/*
 * Glide listener that, once a GIF is decoded, rescales the target ImageView's layout size while
 * keeping the GIF's aspect ratio, then hands the view, drawable and params to AvatarHelper on the
 * UI thread. The larger side is clamped between a quarter and three quarters of the screen width,
 * and sizes already in that range are kept unchanged.
 */
package api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

/** Resizes the image view to the loaded drawable, kept between a quarter and three quarters of the screen width. */
final class ImageSizeListener implements com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable> {
    final FragmentActivity activity;
    final ImageView imageView;
    ImageSizeListener(final FragmentActivity activity, final ImageView imageView){
        this.activity=activity;
        this.imageView=imageView;
    }
    @Override
    public final boolean onResourceReady(final com.bumptech.glide.load.resource.gif.GifDrawable o, final Object model, final com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, final com.bumptech.glide.load.DataSource dataSource, final boolean isFirstResource) {
        final com.bumptech.glide.load.resource.gif.GifDrawable resource = o;
        final View v = imageView;
        final Activity a=activity;
        try {
            final int w = resource.getIntrinsicWidth();
            final int h = resource.getIntrinsicHeight();
            final int sw = app.chat.AppUtils.getScreenWidth(a);
            int neww;
            int newh;
            // With a screen width of 1080: a 100x200 GIF has a larger side of 200 < 270, so height
            // becomes 270 and width 100*270/200 = 135; a 1000x500 GIF exceeds 810, so width
            // becomes 810 and height 500*810/1000 = 405.
            if (Math.max(w, h) < sw / 4) {
                if (w < h) {
                    newh = sw / 4;
                    // Multiplying before dividing means integer truncation happens only once,
                    // keeping the ratio as close as ints allow.
                    neww = w * newh / h;
                } else {
                    neww = sw / 4;
                    newh = h * neww / w;
                }
            } else if (Math.max(w, h) > (sw / 4) * 3) {
                if (w < h) {
                    newh = (sw / 4) * 3;
                    neww = w * newh / h;
                } else {
                    neww = (sw / 4) * 3;
                    newh = h * neww / w;
                }
            } else {
                neww = w;
                newh = h;
            }
            final ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = neww;
            lp.height = newh;
            a.runOnUiThread(new AvatarHelper(v, resource, lp, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells Glide the event is handled, so Glide does not set the resource on
        // the target itself; the view is updated through AvatarHelper instead.
        return true;
    }
    @Override
    public final boolean onLoadFailed(final com.bumptech.glide.load.engine.GlideException e, final Object model, final com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, final boolean isFirstResource) { return false; }
}

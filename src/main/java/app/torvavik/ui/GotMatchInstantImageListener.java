/*
 * Glide listener that makes the activity's mask_view visible once the image is ready. Both methods
 * return false, so Glide still sets the resource on its target or handles the failure itself. A
 * failed load leaves the mask as it was.
 */
package app.torvavik.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class GotMatchInstantImageListener implements RequestListener<Drawable> {

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    GotMatchInstantImageListener(GotMatchActivity a) {
        activity = a;
    }
    final GotMatchActivity activity;
}

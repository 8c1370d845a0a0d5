/*
 * Glide listener whose kind picks the reaction. Kind 0 shows GotMatchActivity's mask_view when the
 * image is ready and ignores failures. Any other kind reports to a ResultCallback target: 0 with
 * null on success, and 159 with the GlideException on failure, followed by a printed trace. Both
 * methods return false, so Glide's own target still handles the result.
 */
package app.torvavik.ui;

import android.view.View;

import app.ads.ResultCallback;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadListener implements RequestListener {

    final Object target;
    @SuppressWarnings("unused")
	private final void ignoreLoadFailure(GlideException e){}

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        switch(kind) {
        default:
            // Load failures are reported to the callback with code 159
            ((ResultCallback)this.target).onResult(159, e);
            e.printStackTrace();
            break;
        case 0:
        }
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch(kind) {
        case 0:
            ((GotMatchActivity)this.target).findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
            break;
        default:
            ((ResultCallback)this.target).onResult(0, null);
            break;
        }
        return false;
    }

    public final int kind;
    public ImageLoadListener(Object t, int k) {
        kind = k;
        target = t;
    }
}

/*
 * Glide view target that shows the loaded drawable in the banner's image view and sets the view's
 * height so the image keeps its aspect ratio at nearly the full screen width.
 */
package app.listeners2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.chat.AppUtils;
import ui.BannerBinding;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

final class BannerImageTarget extends CustomViewTarget<View, Drawable> {
    final BannerBinding binding;
    final FragmentActivity activity;

    BannerImageTarget(View target, FragmentActivity host, BannerBinding b) {
        super(target);
        activity = host;
        binding = b;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition transition) {
        final BannerBinding b = binding;
        final View image = b.imageView;
        final int width = resource.getIntrinsicWidth();
        final int height = resource.getIntrinsicHeight();
        // Sizing is skipped when the drawable has no positive intrinsic width, which also avoids
        // dividing by zero.
        if (width > 0) {
            final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // Multiplying before dividing keeps precision: a 600x300 image with 1066 px available
            // gives 300*1066/600 = 533.
            final int targetHeight =
                    height * (AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 14)) / width;
            // Layout params are reassigned only on a change, which avoids a needless relayout.
            if (layoutParams.height != targetHeight) {
                layoutParams.height = targetHeight;
                image.setLayoutParams(layoutParams);
            }
        }
        b.imageView.setImageDrawable(resource);
    }

    @Override
    protected void onResourceCleared(Drawable drawable) {
        binding.imageView.setImageDrawable(drawable);
    }

    /**
     * A failed load leaves the view as it is.
     */
    @Override
    public void onLoadFailed(Drawable drawable) {

    }
}

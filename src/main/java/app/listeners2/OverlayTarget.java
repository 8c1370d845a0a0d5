/*
 * A Glide target for a ViewGroup. Once the image is ready, it adds the image to the view's overlay
 * as a 50dp square centered horizontally 55dp from the top, plus a 60dp Lottie drawable centered
 * above it. Overlay drawables are not laid out, so their bounds are computed by hand from the
 * screen width. A failed load or a cleared resource removes everything from the overlay.
 */
package app.listeners2;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.chat.AppUtils;
import app.torvavik.ui.R;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.airbnb.lottie.LottieCompositionFactory;

/**
 * Draws the loaded drawable into the view's overlay, centered horizontally near the top,
 * with the birthday cap Lottie animation above it.
 */
final class OverlayTarget extends CustomViewTarget<ViewGroup, Drawable> {

	final FragmentActivity activity;

	OverlayTarget(ViewGroup viewGroup, FragmentActivity fragmentActivity) {
		super(viewGroup);
		this.activity = fragmentActivity;
	}

	@Override
	public final void onResourceReady(Drawable drawable, Transition overlayAnimator) {
		FragmentActivity fragmentActivity = this.activity;
		try {
			View view = getView();
			int screenWidth = AppUtils.getScreenWidth(fragmentActivity);

			// Center the drawable horizontally, near the top.
			int dpToPx = AppUtils.dpToPx(fragmentActivity, 50);
			Rect rect = new Rect(0, 0, dpToPx, dpToPx);
			// For example, a 1080px screen at density 3 gives a 150px square offset to x=465,
			// y=165.
			rect.offset((screenWidth - dpToPx) / 2, AppUtils.dpToPx(fragmentActivity, 55));

			drawable.setBounds(rect);
			view.getOverlay().add(drawable);

			// Also overlay the birthday-cap Lottie animation on top.
			BoundedLottieDrawable boundedLottieDrawable = new BoundedLottieDrawable();
			int dpToPx2 = AppUtils.dpToPx(fragmentActivity, 60);
			Rect rect2 = new Rect(0, 0, dpToPx2, dpToPx2);
			// The top offset is a sixth of the size; 180px gives 30, so the cap spans 30 to 210
			// and overlaps the image, which starts at 165.
			rect2.offset((screenWidth - dpToPx2) / 2, dpToPx2 / 6);
			boundedLottieDrawable.setBounds(rect2);

			// The composition loads asynchronously; the drawable goes into the overlay now and
			// starts playing once the listener sets its composition.
			LottieCompositionFactory.fromRawRes(fragmentActivity, R.raw.birthday_cap).addListener(new LottieResultListener(boundedLottieDrawable));
			view.getOverlay().add(boundedLottieDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onLoadFailed(Drawable drawable) {
		try {
			getView().getOverlay().clear();
		} catch (Exception unused) {
		}
	}

	@Override
	protected final void onResourceCleared(Drawable drawable) {
		getView().getOverlay().clear();
	}
}

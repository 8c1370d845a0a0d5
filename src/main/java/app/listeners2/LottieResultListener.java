/*
 * Receives an asynchronous Lottie load result, casts it to a LottieComposition, sets it on the
 * drawable and starts playback. Any exception from either step is swallowed.
 */
package app.listeners2;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

/**
 * Applies a loaded Lottie composition to the target drawable.
 */
public final class LottieResultListener implements LottieListener {
	
	public final LottieDrawable drawable;

	public LottieResultListener(LottieDrawable lottieDrawable) {
		this.drawable = lottieDrawable;
	}

	@Override
	public final void onResult(Object obj) {
		LottieDrawable lottieDrawable = this.drawable;
		LottieComposition lottieComposition = (LottieComposition) obj;
		try {
			lottieDrawable.setComposition(lottieComposition);
			lottieDrawable.playAnimation();
		} catch (Exception unused) {
		}
	}
}

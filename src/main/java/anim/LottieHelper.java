package anim;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import app.ui.router.RouterDispatcher;

/** Playing a loaded Lottie composition: the same as {@link RouterDispatcher#applyComposition}. */
public final class LottieHelper {
	private LottieHelper() {
	}

	public static void applyComposition(LottieDrawable drawable, LottieComposition composition, int repeatCount) {
		RouterDispatcher.applyComposition(drawable, composition, repeatCount);
	}
}

package match;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

/**
 * Applies a loaded composition to the drawable given at construction; the result must be a
 * LottieComposition.
 */
final class LottieResultListener2 implements LottieListener {

    final LottieDrawable drawable;

    LottieResultListener2(LottieDrawable lottieDrawable) {
        drawable = lottieDrawable;
    }

    @Override
    public final void onResult(Object result) {

        LottieComposition lottieComposition = (LottieComposition) result;
        RouterDispatcher.setComposition(drawable, lottieComposition, -1);

    }
}

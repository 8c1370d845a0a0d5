/*
 * Lottie load listener that casts the result to LottieComposition and applies it to the drawable
 * given at construction through RouterDispatcher.applyComposition; any other result type throws
 * ClassCastException.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class LottieResultListener2  implements LottieListener {
    final com.airbnb.lottie.LottieDrawable animation;

    LottieResultListener2(com.airbnb.lottie.LottieDrawable local) {
        animation = local;
    }

    @Override
    public final void onResult(Object obj) {
        LottieComposition composition = (LottieComposition) obj;
        RouterDispatcher.applyComposition(animation, composition, -1);
    }
}

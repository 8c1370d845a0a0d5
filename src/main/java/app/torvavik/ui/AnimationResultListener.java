/*
 * Lottie load listener that hands the loaded composition to RouterDispatcher.applyComposition for
 * the drawable given at construction; the result is cast to LottieComposition, so any other type
 * throws ClassCastException.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class AnimationResultListener  implements LottieListener {
    final com.airbnb.lottie.LottieDrawable animation;

    AnimationResultListener(com.airbnb.lottie.LottieDrawable d) {
        this.animation = d;
    }

    @Override
    public final void onResult(Object obj) {
        RouterDispatcher.applyComposition(animation, (LottieComposition) obj, -1);
    }
}

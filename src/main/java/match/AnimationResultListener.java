/*
 * Lottie result callback holding one LottieDrawable: when a composition finishes loading, onResult
 * casts the result to LottieComposition and passes it, the drawable and -1 to
 * RouterDispatcher.applyComposition.
 */
package match;

import app.ui.router.RouterDispatcher;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

final class AnimationResultListener implements LottieListener {
    final LottieDrawable animation;

    AnimationResultListener(LottieDrawable animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object param) {
        LottieComposition composition = (LottieComposition) param;
        RouterDispatcher.applyComposition(this.animation, composition, -1);
    }
}

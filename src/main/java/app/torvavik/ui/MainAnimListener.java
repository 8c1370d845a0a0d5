/*
 * Lottie result listener that casts the loaded result and passes it, with the held drawable and
 * -1, to RouterDispatcher.applyComposition.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class MainAnimListener implements LottieListener {
    final LottieDrawable animation;

    MainAnimListener(LottieDrawable animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object obj) {
        // A result that is not a LottieComposition throws ClassCastException here.
        LottieComposition composition = (LottieComposition) obj;
        RouterDispatcher.applyComposition(this.animation, composition, -1);
    }
}

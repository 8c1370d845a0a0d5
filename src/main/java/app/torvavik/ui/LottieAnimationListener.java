/*
 * Receives a loaded Lottie composition and passes it, with the held drawable and -1, to
 * RouterDispatcher.applyComposition. The result must be a LottieComposition, or the cast throws.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class LottieAnimationListener implements LottieListener {
    final com.airbnb.lottie.LottieDrawable drawable;

    LottieAnimationListener(com.airbnb.lottie.LottieDrawable d) {
        this.drawable = d;
    }

    @Override
    public final void onResult(Object composition) {
        com.airbnb.lottie.LottieComposition result = (com.airbnb.lottie.LottieComposition) composition;
        RouterDispatcher.applyComposition(drawable, result, -1);
    }
}

package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

/**
 * Applies the composition Lottie delivers to the stored drawable, passing -1 as the last argument.
 */
final class LottieAnimationListener implements LottieListener {
    final com.airbnb.lottie.f_2 drawable;

    LottieAnimationListener(com.airbnb.lottie.f_2 d) {
        this.drawable = d;
    }

    @Override
    public final void onResult(Object composition) {
        com.airbnb.lottie.d_2 result = (com.airbnb.lottie.d_2) composition;
        RouterDispatcher.applyComposition(drawable, result, -1);
    }
}

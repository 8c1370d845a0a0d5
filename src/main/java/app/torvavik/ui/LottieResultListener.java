/*
 * Hands each delivered Lottie composition, together with the stored drawable and -1, to
 * RouterDispatcher.applyComposition. Anything other than a LottieComposition fails at the cast.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class LottieResultListener implements LottieListener {
    final com.airbnb.lottie.LottieDrawable drawable;

    LottieResultListener(com.airbnb.lottie.LottieDrawable d) {
        this.drawable = d;
    }

    @Override
    public final void onResult(Object composition) {
        com.airbnb.lottie.LottieComposition result = (com.airbnb.lottie.LottieComposition) composition;
        RouterDispatcher.applyComposition(drawable, result, -1);
    }
}

/*
 * Lottie result listener that casts the loaded result and passes it, with the held drawable and
 * -1, to RouterDispatcher.applyComposition.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class ChatAnimListener implements LottieListener {
    final com.airbnb.lottie.LottieDrawable animation;

    ChatAnimListener(com.airbnb.lottie.LottieDrawable animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object obj) {
        // A result that is not a LottieComposition throws ClassCastException here.
        com.airbnb.lottie.LottieComposition composition = (com.airbnb.lottie.LottieComposition) obj;
        RouterDispatcher.applyComposition(this.animation, composition, -1);
    }
}

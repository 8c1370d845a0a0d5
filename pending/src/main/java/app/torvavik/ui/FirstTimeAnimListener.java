package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class FirstTimeAnimListener implements LottieListener {
    final com.airbnb.lottie.f_2 animation;

    FirstTimeAnimListener(com.airbnb.lottie.f_2 animation) {
        this.animation = animation;
    }

    @Override
    public final void onResult(Object obj) {
        com.airbnb.lottie.d_2 composition = (com.airbnb.lottie.d_2) obj;
        RouterDispatcher.applyComposition(this.animation, composition, -1);
    }
}

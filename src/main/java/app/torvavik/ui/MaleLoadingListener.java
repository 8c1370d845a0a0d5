/*
 * Lottie load callback that passes each loaded composition, the LottieDrawable it was built with
 * and -1 to RouterDispatcher.applyComposition; the other-profile screen attaches it to the male
 * loading animation.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class MaleLoadingListener implements LottieListener<LottieComposition> {
    final LottieDrawable drawable;

    MaleLoadingListener(LottieDrawable d) {
        this.drawable = d;
    }

    @Override
    public final void onResult(LottieComposition composition) {
        RouterDispatcher.applyComposition(drawable, composition, -1);
    }
}

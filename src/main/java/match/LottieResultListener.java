/*
 * Waits for a Lottie composition to load, then passes it with -1 to
 * RouterDispatcher.applyComposition for the drawable fixed at construction.
 */
package match;

import app.ui.router.RouterDispatcher;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

final class LottieResultListener implements LottieListener<LottieComposition> {
    final LottieDrawable owner;

    LottieResultListener(LottieDrawable owner) {
        this.owner = owner;
    }

    // Hands the loaded animation to the placeholder drawable.
    @Override
    public final void onResult(LottieComposition composition) {
        RouterDispatcher.applyComposition(owner, composition, -1);
    }
}

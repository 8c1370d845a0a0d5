package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import app.ui.router.RouterDispatcher;

final class LottieCompositionListener implements LottieListener{
    @Override
    public final void onResult(Object result) {
        // The result must be a LottieComposition, or this cast throws. The -1 is passed through unchanged.
        final LottieComposition composition1 = (LottieComposition) result;
        RouterDispatcher.applyComposition(composition, composition1, -1);
    }
    final LottieDrawable composition;
    LottieCompositionListener(LottieDrawable ld) {
        composition = ld;
    }
}

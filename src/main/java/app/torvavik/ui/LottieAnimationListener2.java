package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import anim.LottieHelper;

final class LottieAnimationListener2 implements LottieListener{
    @Override
    public final void onResult(Object result) {
        // The result must be a LottieComposition, or this cast throws. The -1 is passed unchanged.
        final LottieComposition composition1 = (LottieComposition) result;
        LottieHelper.applyComposition(composition, composition1, -1);
    }

    final LottieDrawable composition;
    LottieAnimationListener2(LottieDrawable dr) {
        composition = dr;
    }
}

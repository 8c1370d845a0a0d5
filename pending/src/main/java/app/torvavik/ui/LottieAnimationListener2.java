package app.torvavik.ui;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.d_2;
import com.airbnb.lottie.f_2;

import anim.LottieHelper;

final class LottieAnimationListener2 implements LottieListener{
    @Override
    public final void onResult(Object result) {
        // The result must be a d_2, or this cast throws. The -1 is passed unchanged.
        final d_2 composition1 = (d_2) result;
        LottieHelper.applyComposition(composition, composition1, -1);
    }

    final f_2 composition;
    LottieAnimationListener2(f_2 dr) {
        composition = dr;
    }
}

/*
 * Passes each loaded composition, with the drawable given at construction and -1, to
 * RouterDispatcher.applyComposition, so the drawable is filled in once the male loading animation
 * finishes loading.
 */
package app.torvavik.ui;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import app.ui.router.RouterDispatcher;

final class LottieMaleListener  implements LottieListener<LottieComposition> {
        final LottieDrawable drawable;

        LottieMaleListener(LottieDrawable drawable) {
            this.drawable = drawable;
        }


        @Override
        public void onResult(LottieComposition composition) {
            RouterDispatcher.applyComposition(drawable, composition,-1);
        }
    }

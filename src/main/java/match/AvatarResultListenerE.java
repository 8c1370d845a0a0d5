/*
 * Loads a Lottie animation into a LottieDrawable: when the female loading composition finishes in
 * MessageListFragment2, it is applied to the avatar placeholder drawable.
 */
package match;

import app.ui.router.RouterDispatcher;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

final class AvatarResultListenerE implements LottieListener
{
    final LottieDrawable target;
    
    AvatarResultListenerE(final LottieDrawable target) {
        this.target = target;
    }
    
    @Override
    public final void onResult(final Object o) {
        // The cast assumes the listener was added to a LottieComposition task; any other result
        // type throws ClassCastException.
        RouterDispatcher.applyComposition(this.target, (LottieComposition)o, -1);
    }
}

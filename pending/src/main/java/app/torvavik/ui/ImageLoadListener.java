package app.torvavik.ui;

import android.view.View;

import app.ads.ResultCallback;
import f4.g_2;

/**
 * kind selects the target type: 0 expects a GotMatchActivity, any other value a ResultCallback. A
 * mismatched target throws ClassCastException on the first callback.
 */
final class ImageLoadListener implements g_2 {

    final Object target;
    @SuppressWarnings("unused")
	private final void ignoreLoadFailure(p3.r_2 e){}

    @Override
    public final void h(p3.r_2 e) {
        // With kind 0, failures are dropped. Nothing is reported and nothing is logged.
        switch(kind) {
        default:
            // Load failures are reported to the callback with code 159
            ((ResultCallback)target).onResult(159, e);
            e.printStackTrace();
            break;
        case 0:
        }
    }

    @Override
    public final boolean e(Object resource) {
        switch(kind) {
        case 0:
            ((GotMatchActivity)target).findViewById(R.ViewIdResources.mask_view).setVisibility(View.VISIBLE);
            break;
        default:
            ((ResultCallback)target).onResult(0, null);
            break;
        }
        return false;
    }

    public final int kind;
    public ImageLoadListener(Object t, int k) {
        kind = k;
        target = t;
    }
}

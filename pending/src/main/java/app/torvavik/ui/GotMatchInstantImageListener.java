package app.torvavik.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import f4.g_2;
import p3.r_2;

final class GotMatchInstantImageListener implements g_2<Drawable> {

    @Override
    public final boolean e(Drawable resource) {
        // The mask becomes visible only after the drawable arrives. false is always returned.
        activity.findViewById(R.ViewIdResources.mask_view).setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public final void h(r_2 e) {
        // Failures are ignored. The mask stays hidden and nothing is logged.
        return;
    }

    GotMatchInstantImageListener(GotMatchActivityInstant a) {
        activity = a;
    }
    final GotMatchActivityInstant activity;
}

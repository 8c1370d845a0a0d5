/*
 * Clicking the view this listener is set on finishes the match activity, leaving that screen.
 */
package app.torvavik.ui;

import android.view.View;

final class GotMatchCloseListener implements View.OnClickListener {
    final GotMatchActivity activity;

    GotMatchCloseListener(GotMatchActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

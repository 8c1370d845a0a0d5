package app.torvavik.ui;

import android.view.View;

final class GotMatchCloseListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // This only finishes the screen. No result or navigation follows.
        activity.finish();
    }

    GotMatchCloseListener(GotMatchActivity a) {
        activity = a;
    }

    final GotMatchActivity activity;
}

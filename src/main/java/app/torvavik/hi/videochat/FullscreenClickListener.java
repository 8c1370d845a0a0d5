package app.torvavik.hi.videochat;

import android.view.View;

import app.torvavik.hi.R;

/** A tap on the main area shows or hides the call's buttons. */
final class FullscreenClickListener implements View.OnClickListener {
    private final MoxiChatActivity activity;

    FullscreenClickListener(MoxiChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View buttons = activity.findViewById(R.id.layout_bottom);
        buttons.setVisibility(buttons.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}

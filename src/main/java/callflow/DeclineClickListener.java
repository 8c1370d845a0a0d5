package callflow;

import android.view.View;

import app.torvavik.hi.videochat.SoloReceivingActivity;

/**
 * Decline button of the incoming-call screen.
 */
public final class DeclineClickListener implements View.OnClickListener {
    private final SoloReceivingActivity activity;

    public DeclineClickListener(SoloReceivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SoloReceivingActivity.declineCall(activity);
    }
}

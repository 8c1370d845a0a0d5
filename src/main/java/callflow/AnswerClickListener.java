package callflow;

import android.view.View;

import app.torvavik.hi.videochat.SoloReceivingActivity;

/**
 * Answer button of the incoming-call screen.
 */
public final class AnswerClickListener implements View.OnClickListener {
    private final SoloReceivingActivity activity;

    public AnswerClickListener(SoloReceivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SoloReceivingActivity.acceptCall(activity);
    }
}

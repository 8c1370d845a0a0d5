package callflow;

import androidx.lifecycle.Observer;

import app.torvavik.hi.videochat.SoloReceivingActivity;

/**
 * Watches the incoming call's ring timeout. Kind 0: a timeout closes the incoming-call screen.
 */
public final class CallStateObserver implements Observer<Boolean> {
    private final SoloReceivingActivity activity;
    private final int kind;

    public CallStateObserver(SoloReceivingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean timeout) {
        if (kind == 0) {
            SoloReceivingActivity.finishOnTimeout(activity, timeout);
        }
    }
}

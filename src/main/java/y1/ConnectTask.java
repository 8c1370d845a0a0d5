package y1;

import app.torvavik.hi.videochat.MoxiChatActivity;
import calls.CallSessionController;

/**
 * Run once when a call screen closes: writes the call into the chat's history (from the state the
 * screen had: 3 placed, 0 answered) and puts the call set-up back to the given state (0, idle).
 */
public final class ConnectTask implements Runnable {
    private final MoxiChatActivity activity;
    private final int state;
    private final String peerId;
    private final int target;

    public ConnectTask(MoxiChatActivity activity, int state, String peerId, int target) {
        this.activity = activity;
        this.state = state;
        this.peerId = peerId;
        this.target = target;
    }

    @Override
    public void run() {
        MoxiChatActivity.logCall(activity, state, peerId);
        if (target == MoxiChatActivity.STATE_IDLE) {
            CallSessionController.reset();
        }
    }
}

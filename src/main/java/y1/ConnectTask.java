package y1;

import app.torvavik.hi.videochat.MoxiChatActivity;

/**
 * Run once when a call screen closes: writes the call into the chat's history, from the state the
 * screen had (3 placed, 0 answered). The call's set-up is already back at rest (the target state,
 * MoxiChatActivity.STATE_IDLE): the dial's result reset it.
 */
public final class ConnectTask implements Runnable {
    private final MoxiChatActivity activity;
    private final int state;
    private final String peerId;

    public ConnectTask(MoxiChatActivity activity, int state, String peerId, int target) {
        this.activity = activity;
        this.state = state;
        this.peerId = peerId;
    }

    @Override
    public void run() {
        MoxiChatActivity.logCall(activity, state, peerId);
    }
}

package callflow;

import app.ads.ResultCallback;
import app.torvavik.hi.videochat.MoxiActivity;
import promo.ChatUser;

/**
 * Result of dialing a call from MoxiActivity: hands the code and the reply to
 * MoxiActivity.handleCallResult together with the call's details.
 */
public final class CallStartTask implements ResultCallback {
    private final MoxiActivity activity;
    private final ChatUser callSession;
    private final boolean isVideoCall;
    private final String tieId;
    private final String remoteUserId;
    private final boolean hasChat;

    public CallStartTask(MoxiActivity activity, ChatUser callSession, boolean isVideoCall, String tieId,
            String remoteUserId, boolean hasChat) {
        this.activity = activity;
        this.callSession = callSession;
        this.isVideoCall = isVideoCall;
        this.tieId = tieId;
        this.remoteUserId = remoteUserId;
        this.hasChat = hasChat;
    }

    @Override
    public void onResult(int result, Object data) {
        activity.runOnUiThread(() -> MoxiActivity.handleCallResult(result, activity, callSession, data, tieId,
                remoteUserId, isVideoCall, hasChat));
    }
}

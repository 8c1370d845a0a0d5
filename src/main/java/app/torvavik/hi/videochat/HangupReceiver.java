package app.torvavik.hi.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.chat.AppUtils;

/**
 * The other side's answer while the call screen shows (kind 1): a decline (ya.friend.decline, dt2 1
 * busy, otherwise declined) says so and closes; a cancel (ya.friend.remotecel) closes.
 */
final class HangupReceiver extends BroadcastReceiver {
    private final MoxiChatActivity activity;
    private final int kind;

    HangupReceiver(MoxiChatActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String peerId = MoxiChatActivity.getCallInfo(activity).split(",")[1];
        if (!peerId.equals(intent.getStringExtra("app.torvavik.dt"))) return;
        if ("ya.friend.decline".equals(intent.getAction())) {
            AppUtils.showShortToastRes(activity, intent.getIntExtra("app.torvavik.dt2", 2) == 1
                    ? app.torvavik.hi.R.string.user_busy : app.torvavik.hi.R.string.call_declined);
        }
        MoxiChatActivity.setRemoteEnded(activity, true);
        MoxiChatActivity.finishCall(activity);
    }
}

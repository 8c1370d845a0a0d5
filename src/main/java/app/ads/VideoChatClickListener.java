package app.ads;

import android.content.DialogInterface;
import android.content.Intent;

import com.velbetro.sayhi.ChatActivity;
import promo.ChatUser;

/**
 * The chat's video/audio choice: item 0 starts a video call, item 1 an audio call with the chat
 * partner, through MoxiActivity with the extras it reads (dt name, dt3 "&lt;id&gt;_&lt;gender&gt;",
 * dt4 video, dt8 ",&lt;avatar&gt;" whose part after the comma is the
 * partner's avatar). The call screens belong to the video-chat module, which the app starts by
 * name, as PushHandler and VideoCallLauncher do.
 */
public final class VideoChatClickListener implements DialogInterface.OnClickListener {
    private final ChatActivity activity;

    public VideoChatClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ChatUser user = activity.getChatInfo();
        if (user == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setClassName(activity, "app.torvavik.hi.videochat.MoxiActivity");
        intent.putExtra("app.torvavik.dt", user.getDisplayName(activity));
        intent.putExtra("app.torvavik.dt3", user.id + "_" + user.gender);
        intent.putExtra("app.torvavik.dt4", which == 0);
        intent.putExtra("app.torvavik.dt8", "," + user.avatar);
        activity.startActivity(intent);
    }
}

package app.ads;

import app.net.request.UnlinkRequest;
import com.velbetro.sayhi.ChatActivity;

/**
 * The chat's "report & block" answer: the partner (the id the dialog hands back) is unlinked on
 * the server; on success the match and its messages are removed here, as the match list does, and
 * the chat closes.
 */
public final class ChatDialogListener implements ResultCallback {

    public final ChatActivity activity;

    public ChatDialogListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        final String id = (String) result;
        final ChatActivity activity = this.activity;
        UnlinkRequest.unlink(activity, id, new ResultCallback() {
            @Override
            public void onResult(int code, Object data) {
                if (code == 0) {
                    ChatStore.deleteItemsByHino(activity.getContentResolver(), id);
                    ChatStore.deleteMessages(activity, id);
                    activity.runOnUiThread(activity::finish);
                }
            }
        });
    }
}

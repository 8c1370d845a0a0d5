package callback;

import com.velbetro.sayhi.ChatActionRunnable;
import com.velbetro.sayhi.ChatActivity;

/**
 * Answer to a message send. Kind 2 (ChatActivity.sendMessage): once the server accepts the
 * message (result 0), the message's animation plays in the chat, on the UI thread.
 */
public final class SendCallback implements app.ads.ResultCallback {

    public final Object target;
    public final int kind;
    public final Object payload;

    public SendCallback(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        switch (this.kind) {
            case 2:
                if (resultCode == 0) {
                    ChatActivity activity = (ChatActivity) this.target;
                    activity.runOnUiThread(new ChatActionRunnable(activity, 0, this.payload));
                }
                return;
            default:
                return;
        }
    }
}

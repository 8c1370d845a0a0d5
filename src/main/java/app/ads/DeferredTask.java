package app.ads;

import android.content.Context;

import api.QueryUserResult;
import app.chat.ChatSyncer;

public final class DeferredTask implements Runnable {
    public final int mode;
    public final Context context;
    public final String targetId;

    /**
     * The argument order picks the mode. (Context, String) records the token at once (ChatSyncer), and (String, Context)
     * queries the user first.
     */
    public DeferredTask(Context context, String str) {
        this.mode = 1;
        this.context = context;
        this.targetId = str;
    }

    public DeferredTask(String str, Context context) {
        this.mode = 0;
        this.targetId = str;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                String userId = this.targetId;
                // ChatSyncer runs only when the query returns 0.
                if (0 == new QueryUserResult(userId, 1).execute()) {
                    ChatSyncer.sync(context, userId);
                }
                break;
            default:
                ChatSyncer.sync(this.context, this.targetId);
        }
    }
}

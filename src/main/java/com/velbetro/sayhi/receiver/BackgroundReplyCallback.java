package com.velbetro.sayhi.receiver;

import android.content.Context;

import app.torvavik.ui.R;

import app.ads.NotificationHelper;
import app.ads.ChatStore;
import app.ads.ResultCallback;
import promo.ChatUser;

/**
 * Result callback for background quick-reply from the notification shade.
 *
 * <p>Cancels the notification on receipt and marks the conversation as
 * seen. If the send failed, shows a contextual error notification before
 * marking as seen.</p>
 */
final class BackgroundReplyCallback implements ResultCallback{

    final Context context;
    final ChatUser message;
    final String key;

    BackgroundReplyCallback(Context context, String key, ChatUser message   ) {
        this.context = context;
        this.key=key;
        this.message=message;
    }

    @Override
    public final void onResult(
            int error,
            Object resultText
    ) {
        final Context context=this.context;
        try{
            // The notification is cancelled first. If cancelling throws, the method returns
            // without a failure notice or marking as seen.
            NotificationHelper.cancelNotification(context, this.message.id);
        } catch(Exception e){
            e.printStackTrace();
            return;
        }
        final ChatUser chatMessage=this.message;
        try {
            if (error != 0){
                String txt;
                // 19235: network not available
                if (error== 19235) {
                    txt = context.getString(R.string.error_network_not_available);
                } else {
                    txt = context.getString(R.string.msg_status_send_failed);
                }
                // The failure is re-posted as a new message notification with a 0L time.
                NotificationHelper.showMessageNotification(context, chatMessage, txt, 0L);
            }
            // This runs on success and failure alike, keyed by the hash code of the chat id.
            ChatStore.markAsSeen(context.getContentResolver(),chatMessage.id.hashCode());
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}

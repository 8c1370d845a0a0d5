/*
 * Finishes a notification quick reply once the send reports back. On the UI thread it reports any
 * failure, marks the conversation as seen and closes the activity; the notification under the
 * reply's tag is also cancelled.
 */
package com.velbetro.sayhi.receiver;

import app.torvavik.ui.R;

import app.ads.NotificationHelper;
import app.ads.ChatStore;
import app.ads.ResultCallback;
import app.chat.AppUtils;
import promo.ChatUser;

/**
 * Result callback for quick-reply dispatched from the UI layer.
 *
 * <p>Handles both success and failure on the UI thread: shows error toasts
 * and failure notifications, marks the conversation as seen, then finishes
 * the activity.</p>
 */
final class UiReplyCallback implements ResultCallback {
    private final DirectReplyActivity activity;
    private final ChatUser message;
    private final String key;

    UiReplyCallback(DirectReplyActivity activity2, ChatUser chatMessage, String notify_tag) {
        activity=activity2;
        message=chatMessage;
        key=notify_tag;
    }
    @Override
    public final void onResult(final int error, Object resultText) {

        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try {
                    // Zero means the send succeeded. Only the generic failure also posts a message
                    // notification; the network case gets just a toast.
                    if (error != 0) {
                        // 19235: network not available
                        if (error == 19235) {
                            AppUtils.showLongToastRes(activity, R.string.error_network_not_available);
                        } else {
                            AppUtils.showLongToastRes(activity, R.string.msg_status_send_failed);
                            final String errorText = activity.getString(R.string.msg_status_send_failed);
                            NotificationHelper.showMessageNotification(activity, message, errorText,0L);
                        }
                    }
                    // The store is keyed by the hash code of the user id string, not by the id
                    // itself.
                    ChatStore.markAsSeen(activity.getContentResolver(), message.id.hashCode());
                    NotificationHelper.cancelNotification(activity, key);
                    activity.finish();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        // This runs on the callback's own thread whatever the posted block does, so the
        // notification is cancelled even if the UI work throws before reaching its own cancel.
        NotificationHelper.cancelNotification(activity, key);

    }
}

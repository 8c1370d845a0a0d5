package com.velbetro.sayhi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import app.ads.ChatPrefs;
import app.ads.UserProfileLoader;

import promo.ChatUser;

/**
 * Receives the inline reply typed into a message notification (action "app.torvavik.nmsg", API 24
 * and up; Tracking.getReceiverClass names it). The background twin of DirectReplyActivity: the
 * extra "app.torvavik.dt" is "<id>_<type>_<time>", the text is the RemoteInput "ktReply", and
 * BackgroundReplyCallback cancels the notification and marks the chat seen when the send ends.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!"app.torvavik.nmsg".equals(intent.getAction())) {
                return;
            }
            final String tag = intent.getStringExtra("app.torvavik.dt");
            final Bundle bundle = RemoteInput.getResultsFromIntent(intent);
            final CharSequence reply = bundle == null ? null : bundle.getCharSequence("ktReply");
            if (tag == null || tag.indexOf('_') == -1 || reply == null || reply.toString().trim().length() == 0) {
                return;
            }
            final String[] params = tag.split("_");
            final ChatUser message = new ChatUser(Integer.parseInt(params[1]), params[0], "");
            String tlsId = null;
            if (ChatPrefs.isTlsNotifyEnabled(context, message.getTlsId())) {
                tlsId = message.getTlsId();
            }
            UserProfileLoader.dispatchRequest(context, message.id, reply.toString(), false, tlsId,
                    new BackgroundReplyCallback(context, tag, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

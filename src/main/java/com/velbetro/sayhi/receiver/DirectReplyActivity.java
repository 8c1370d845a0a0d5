package com.velbetro.sayhi.receiver;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.RemoteInput;

import app.ads.ChatPrefs;
import app.ads.NotificationHelper;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.torvavik.ui.Tracking;
import app.torvavik.ui.TrackingInstant;

import promo.ChatUser;

import java.util.concurrent.ExecutorService;

/**
 * Activity for quick-reply from the notification shade.
 *
 * <p>Extracts the reply text and target chat user from the intent.
 * If the user is logged in the reply is sent immediately; otherwise,
 * when {@link ChatPrefs#isLanUnset} holds, the notification is cancelled
 * and the activity finishes without sending, else the reply is sent.
 * Uses {@link RemoteInput} to extract the reply from the notification.</p>
 */
public class DirectReplyActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE=0;

    /**
     * The reply is dispatched asynchronously; UiReplyCallback finishes the activity when the
     * result arrives.
     */
    private void sendReply(final String notify_tag,final CharSequence charSequence,final ChatUser message) {
        if (charSequence.length() == 0) {
            return;
        }

        String tls_id = null;
        // The tls id is attached only when notifications are enabled for it; otherwise null is
        // sent.
        if (ChatPrefs.isTlsNotifyEnabled(this,message.getTlsId())) {
            tls_id = message.getTlsId();
        }
        final UserProfileLoader loader = UserProfileLoader.getInstance();
        loader.dispatchRequest(this,message.id, charSequence.toString(), false,tls_id,new UiReplyCallback(this,message,notify_tag));
    }
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // The tag has the form "<id>_<type>_<time>", for example "u1_2_123" gives id "u1", type 2
        // and time 123.
        final String notify_tag =intent.getStringExtra("app.torvavik.dt");
        CharSequence reply ="";

        // An explicit "app.torvavik.dt2" extra takes priority over the RemoteInput "ktReply" result.
        if (intent.hasExtra("app.torvavik.dt2")){
            reply=intent.getStringExtra("app.torvavik.dt2");
        } else {
            final Bundle bundle = RemoteInput.getResultsFromIntent(intent);
            if (bundle != null) {
                reply = bundle.getCharSequence("ktReply");
            }
        }
        // A missing tag, a tag without "_", or a blank or whitespace-only reply finishes the
        // activity without sending.
        if (notify_tag ==null|| notify_tag.indexOf("_")==-1|| reply ==null|| reply.toString().trim().length()==0){
            finish();
        } else{
            // The split must yield at least three parts, and a non-numeric type or time throws
            // NumberFormatException.
            final String[] params=notify_tag.split("_");
            final int type=Integer.valueOf(params[1]);
            // the third part must be a valid timestamp
            Long.valueOf(params[2]);
            final ChatUser message=new ChatUser(type,params[0],"");
            final ExecutorService executorService=SessionManager.executor;
            final boolean isTracking=TrackingInstant.isLoggedIn();
            if (isTracking){
                // When logged in, the reply is sent, and the activity stays open until the
                // callback finishes it.
                sendReply(notify_tag,reply,message);
            } else{
                // When not logged in and the preference is unset, the notification is dropped and
                // nothing is sent.
                if (ChatPrefs.isLanUnset(this)){
                    NotificationHelper.cancelNotification(this,notify_tag);
                    finish();
                    // Returning here skips the launch stats below.
                    return;
                } else {
                    sendReply(notify_tag,reply,message);
                }
            }

            Tracking.sendLaunchStats(this, SessionManager.getInstance(this));
        }
    }
}

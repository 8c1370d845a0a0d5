/*
 * Shares the promotional text with a fixed link appended through any app that accepts text/plain,
 * doing the same steps as NotificationHelper.shareAppLink.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;

import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

public final class ShareHelper extends AppUtils {
    public static void shareAppInvite(Activity activity) {
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        String text = activity.getString(R.string.promption_text_torvavik);
        ((TrackingInstant) activity.getApplicationContext()).getClass();
        shareIntent.putExtra("android.intent.extra.TEXT", text + " https://share.example/go");
        shareIntent.setType("text/plain");
        activity.startActivity(shareIntent);
    }
}

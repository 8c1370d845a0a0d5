package notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.net.request.CallNotifier;

/**
 * Closes an incoming call that is not taken on the call screen: removes the call notification
 * (posted under CALL_TYPE by NotificationHelper.showIncomingCallNotification) and answers the
 * caller (the hino from the call signal) through CallNotifier: state 0 is a decline (reported as
 * unavailable, 2), any other state busy (1).
 */
public final class CallNotificationHelper {
    /** The id the incoming-call notification is posted under. */
    public static final int CALL_TYPE = 101;

    private CallNotificationHelper() {
    }

    public static void update(Context context, String callerHino, int notificationId, int state) {
        NotificationManagerCompat.from(context).cancel(notificationId);
        CallNotifier.sendCallResponse(context, callerHino, null, state == 0 ? 2 : 1);
    }
}

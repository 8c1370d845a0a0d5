/*
 * A TimerTask that, when the timer fires it, forwards its stored service, user, text and time to
 * AHAFirebaseMessagingService.dispatchDelayed, always passing a fixed 0 as the fourth argument.
 */
package app.torvavik.ui;

import java.util.TimerTask;

import promo.ChatUser;

final class DelayedPushTask extends TimerTask {

    final ChatUser user;
    final String text;
    final long time;
    final AHAFirebaseMessagingService service;

    DelayedPushTask(
            AHAFirebaseMessagingService service,
            ChatUser user,
            String text,
            long time
    ) {
        super();
        this.service = service;
        this.user = user;
        this.text = text;
        this.time = time;
    }

    @Override
    public final void run() {
        AHAFirebaseMessagingService.dispatchDelayed(service,
                user,
                text,
                0,
                time
        );
    }
}

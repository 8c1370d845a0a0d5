package app.ads;

import api.BaseRequest;

final class DelayedReset implements Runnable {
    /**
     * Clears the session token once the 5 second wait is over.
     */
    public final void run() {
        try {
            Thread.sleep(5000L);
        } catch (Exception e) {
        }
        BaseRequest.sessionToken = null;

    }

    public DelayedReset() {}
}

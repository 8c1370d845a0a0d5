package app.ads;

import api.BaseRequest;

final class DelayedReset implements Runnable {
    /**
     * The token is cleared only when the sleep throws. A completed 5 second sleep leaves it set.
     */
    public final void run() {
        try {
            Thread.sleep(5000L);
        } catch (Exception e) {
            BaseRequest.sessionToken = null;
        }

    }

    public DelayedReset() {}
}

package app.ads;

import api.BaseRequest;

/**
 * Runs after an account-suspended notice (the Instant twin of PushHandler's system message 7):
 * waits 5 s, then drops the session token.
 */
final class AccountSuspendedTask implements Runnable {

    @Override
    public final void run() {
        try {
            Thread.sleep(5000);
        } catch (Exception e) {
        }
        BaseRequest.sessionToken = null;
    }
}

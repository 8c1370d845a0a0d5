package app.ads;

/**
 * Runs a SessionManager action on the executor. Kind 0 (network back while logged in): resumes
 * the session, connecting the socket when the session is ready or restarting the sync loop.
 */
final class ActionRunnable implements Runnable {
    private final SessionManager session;
    private final int kind;

    ActionRunnable(SessionManager session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            session.scheduleRetry();
        }
    }
}

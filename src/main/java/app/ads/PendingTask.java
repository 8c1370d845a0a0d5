package app.ads;

/**
 * Both kinds need a SessionManager target: kind 0 resends a picture that waited for the login, any
 * other kind sends it at once. Another target throws ClassCastException in run.
 */
public final class PendingTask implements Runnable {

    public final int kind;
    public final Object target;
    public final String key;
    public final long time;
    public final String value;

    public PendingTask(Object target, String key, long time, String value, int kind) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.time = time;
        this.value = value;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                SessionManager nodeManager = (SessionManager) target;
                String str = key;
                String txt = value;
                SessionManager.repostToHost(nodeManager, str, time, txt);
                break;
            }

            default: {
                String txt = value;
                String str = key;
                SessionManager.postToHost((SessionManager) target, str, time, txt);
                break;
            }
        }
    }
}

/*
 * Runs one of two deferred actions, chosen by kind, and passes the stored long value along.
 */
package match;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long value;

    public DeferredTask(Object target, int kind, long value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 sets the fragment's loading state to -1 before retrying the fetch with the
            // value.
            case 0:
                MatchFragment fragment = (MatchFragment) target;
                MatchFragment.setLoadingState(fragment, -1L);
                MatchFragment.retryFetch(fragment, value);
                break;
            // Every other kind casts the target to MatchAdapter and resets its duration with the
            // value.
            default:
                MatchFragment2.MatchAdapter.resetDuration((MatchFragment2.MatchAdapter) target, value);
        }
    }
}

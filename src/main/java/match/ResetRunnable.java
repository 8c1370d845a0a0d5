/*
 * Task that clears a MatchFragment2's sync state to -1 and then retries the sync with the stored
 * token.
 */
package match;

public final class ResetRunnable implements Runnable
{
    public final MatchFragment2 owner;
    public final long token;
    
    public ResetRunnable(final MatchFragment2 owner, final long token) {
        this.owner = owner;
        this.token = token;
    }
    
    @Override
    public final void run() {
        final MatchFragment2 fragment = this.owner;
        // The state is reset before retrySync runs, so the retry sees the cleared value.
        MatchFragment2.setSyncState(fragment, -1L);
        MatchFragment2.retrySync(fragment, this.token);
    }
}

/*
 * Binds a match key to MatchAdapter.removeMatch: the result code n is forwarded with the stored
 * adapter and key. The payload o is ignored.
 */
package match;

import app.ads.ResultCallback;

public final class IndexedCallbackD implements ResultCallback
{
    public final MatchFragment.MatchAdapter owner;
    public final String key;
    
    public IndexedCallbackD(final MatchFragment.MatchAdapter owner, final String key) {
        this.owner = owner;
        this.key = key;
    }
    
    @Override
    public final void onResult(final int n, final Object o) {
        MatchFragment.MatchAdapter.removeMatch(this.owner, this.key, n);
    }
}

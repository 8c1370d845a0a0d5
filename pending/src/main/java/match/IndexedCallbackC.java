package match;

import widget.ResultCallback;

public final class IndexedCallbackC implements ResultCallback
{
    public final MatchListFragment.MatchAdapter owner;
    public final String key;
    
    public IndexedCallbackC(final MatchListFragment.MatchAdapter owner, final String key) {
        this.owner = owner;
        this.key = key;
    }
    
    @Override
    public final void accept(final int n, final Object o) {
        MatchListFragment.MatchAdapter.blockUser(this.owner, this.key, n);
    }
}

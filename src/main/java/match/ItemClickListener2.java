/*
 * Click listener for a match row that keeps the adapter and view holder it was built with and
 * forwards every click to MatchAdapter.openProfile with both.
 */
package match;

import android.view.View;

public final class ItemClickListener2 implements View.OnClickListener {
    public final match.MatchFragment2.MatchAdapter adapter;
    public final MatchFragment2.MatchViewHolder holder;

    public ItemClickListener2(MatchFragment2.MatchAdapter adapter, MatchFragment2.MatchViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MatchFragment2.MatchAdapter.openProfile(adapter, holder);
    }
}

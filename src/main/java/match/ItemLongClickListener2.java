/*
 * Long-click listener for a match row that forwards to MatchAdapter.showUnmatchDialog with its
 * stored adapter and holder, and always returns true so the long press counts as handled.
 */
package match;

import android.view.View;

public final class ItemLongClickListener2 implements View.OnLongClickListener {
    public final match.MatchFragment2.MatchAdapter adapter;
    public final MatchFragment2.MatchViewHolder holder;

    public ItemLongClickListener2(MatchFragment2.MatchAdapter adapter, MatchFragment2.MatchViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        MatchFragment2.MatchAdapter.showUnmatchDialog(adapter, holder);
        return true;
    }
}

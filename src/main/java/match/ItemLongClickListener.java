package match;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final MatchFragment.MatchAdapter adapter;
    public final MatchFragment.MatchViewHolder holder;

    public ItemLongClickListener(MatchFragment.MatchAdapter matchAdapter, MatchFragment.MatchViewHolder holder2) {
        adapter = matchAdapter;
        holder = holder2;
    }

    @Override
    public final boolean onLongClick(View v) {
        MatchFragment.MatchAdapter.showUnmatchDialog(adapter, holder);
        // Returning true consumes the long press, so the click listener does not also open the
        // profile.
        return true;
    }
}

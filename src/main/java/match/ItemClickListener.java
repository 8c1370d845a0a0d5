package match;

import android.view.View;

/**
 * Opens the profile for the holder's current row; the position is resolved at click time.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final MatchFragment.MatchAdapter adapter;
    public final MatchFragment.MatchViewHolder holder;

    public ItemClickListener(MatchFragment.MatchAdapter maTCHaDAPTER, MatchFragment.MatchViewHolder holder2) {
        adapter = maTCHaDAPTER;
        holder = holder2;
    }

    @Override
    public final void onClick(View v) {

        MatchFragment.MatchAdapter.openProfile(adapter, holder);
    }
}

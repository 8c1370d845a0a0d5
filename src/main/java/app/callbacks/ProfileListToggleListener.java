package app.callbacks;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.R;

/**
 * Click listener that toggles the list shown in the
 * other-user profile screen.
 *
 * <p>Behavior:
 * <ol>
 *   <li>If the RecyclerView already holds an adapter and layout
 *       manager, toggle its visibility and refresh the adapter.</li>
 *   <li>Otherwise build it: place the list below
 *       {@code R.id.tv_score}, size the adapter from the space up to
 *       {@code R.id.bottom_info} / {@code R.id.iv_tag}, attach a
 *       {@link LinearLayoutManager} and a
 *       {@link OthersProfileActivityInstant.TagAdapter} filled from
 *       the supplied array, and show it.</li>
 * </ol>
 */
public final class ProfileListToggleListener implements View.OnClickListener {

    public final OthersProfileActivityInstant activity;
    public final RecyclerView recyclerView;
    public final SparseArray scores;

    public ProfileListToggleListener(final OthersProfileActivityInstant activity,
                                     final RecyclerView recyclerView,
                                     final SparseArray scores) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.scores = scores;
    }

    @Override
    public void onClick(View view) {
        final OthersProfileActivityInstant a = activity;
        final RecyclerView rv = recyclerView;

        // Both calls on rv must return non-null for the list to count as built; if either is null,
        // the build path below runs again.
        if (rv.getAdapter() != null && rv.getLayoutManager() != null) {
            // Already set up: flip visibility and refresh.
            rv.setVisibility(rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            rv.getAdapter().notifyDataSetChanged();
            return;
        }

        // Place the list below tv_score and size it to the space
        // above bottom_info / iv_tag.
        final int heartBottom = a.findViewById(R.id.tv_score).getBottom();
        // The list must stop above both views, so whichever starts higher wins. Example: tops 900
        // and 850 give 850.
        final int bioTop = Math.min(
                a.findViewById(R.id.bottom_info).getTop(),
                a.findViewById(R.id.iv_tag).getTop());
        final int nameTop = a.findViewById(android.R.id.icon1).getTop();
        // Example: heartBottom 200, bioTop 850 and nameTop 50 give 600. Nothing clamps the result,
        // so overlapping views give zero or a negative height.
        final int height = bioTop - heartBottom - nameTop;

        // The cast requires the parent to supply margin layout params. getTop and getBottom read 0
        // before layout, so this relies on clicks arriving after layout.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rv.getLayoutParams();
        lp.topMargin = heartBottom;

        rv.setLayoutManager(new LinearLayoutManager(a));
        final OthersProfileActivityInstant.TagAdapter adapter = new OthersProfileActivityInstant.TagAdapter(a);
        // The computed height goes to the adapter. On the view, only the top margin changes.
        adapter.setTags(scores, height);
        rv.setAdapter(adapter);
        rv.setVisibility(View.VISIBLE);
    }
}

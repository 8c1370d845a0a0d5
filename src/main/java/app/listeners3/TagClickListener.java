package app.listeners3;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.OthersProfileActivity;
import app.torvavik.ui.R;

/**
 * Tag button of OthersProfileActivity (the full twin of ProfileListToggleListener): the first
 * click builds the tag list between tv_score and the bottom info, later clicks show or hide it.
 */
public final class TagClickListener implements View.OnClickListener {
    public final OthersProfileActivity activity;
    public final RecyclerView recyclerView;
    public final SparseArray<String[]> infos;

    public TagClickListener(OthersProfileActivity activity, RecyclerView recyclerView, SparseArray<String[]> infos) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.infos = infos;
    }

    @Override
    public void onClick(View view) {
        final RecyclerView rv = recyclerView;
        if (rv.getAdapter() != null && rv.getLayoutManager() != null) {
            rv.setVisibility(rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            rv.getAdapter().notifyDataSetChanged();
            return;
        }
        // The list runs from below tv_score to above whichever of bottom_info and iv_tag starts
        // higher.
        final int top = activity.findViewById(R.id.tv_score).getBottom();
        final int bottom = Math.min(activity.findViewById(R.id.bottom_info).getTop(),
                activity.findViewById(R.id.iv_tag).getTop());
        final ImageView icon = activity.findViewById(android.R.id.icon1);
        final int height = bottom - top - (icon != null ? icon.getTop() : 0);
        OthersProfileActivity.setupTagList(activity, rv, top, height, infos);
    }
}

package com.velbetro.sayhi.viewhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//provide a thin line (1px) to divide items in a grid
final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Each item gets 1 px on every side, so two neighbouring items end up 2 px apart.
        outRect.set(1, 1, 1, 1);
    }
}

/*
 * Item decoration that insets all four sides of every item by the same pixel spacing, so
 * neighbouring items end up twice that distance apart.
 */
package com.velbetro.sayhi.viewhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class FindSpacingDecoration extends RecyclerView.ItemDecoration {
    final int spacing;

    FindSpacingDecoration(int s) {
        spacing = s;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}

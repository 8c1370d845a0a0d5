/*
 * Forwards a click on an animation list row to AnimAdapter.showItemMenu, passing the adapter and
 * view holder captured at construction; the clicked View argument is not used.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;

public final class AnimItemClickListener implements View.OnClickListener {
    public final AnimListActivity.AnimAdapter owner;
    public final AnimListActivity.AnimViewHolder item;

    public AnimItemClickListener(AnimListActivity.AnimAdapter animAdapter, AnimListActivity.AnimViewHolder vh){
        this.owner=animAdapter;
        this.item=vh;
    }

    @Override
    public final void onClick(View v) {
        AnimListActivity.AnimAdapter.showItemMenu(owner,item);
    }
}

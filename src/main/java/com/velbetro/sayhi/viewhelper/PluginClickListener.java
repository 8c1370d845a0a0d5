package com.velbetro.sayhi.viewhelper;

import android.view.View;

/**
 * This forwards to onItemClick with the stored adapter and holder. The clicked view is not used.
 */
public final class PluginClickListener implements View.OnClickListener {

    public final SmileyPanel.SmileyTabAdapter adapter;
    public final SmileyPanel.TabViewHolder holder;

    public PluginClickListener(SmileyPanel.SmileyTabAdapter ma,SmileyPanel.TabViewHolder vh){
        adapter=ma;
        holder=vh;
    }

    @Override
    public final void onClick(View v) {
        SmileyPanel.SmileyTabAdapter.onItemClick(adapter,holder);
    }
}

package com.velbetro.sayhi.viewhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SmileyClickRouter implements View.OnClickListener {
    /**
     * This value selects the target: 0 routes to the smiley grid, and any other value routes to
     * the order list.
     */
    public final int childCount;

    public final RecyclerView.Adapter adapter;
   public final RecyclerView.ViewHolder holder;

    public SmileyClickRouter(RecyclerView.Adapter ma, RecyclerView.ViewHolder vh, int i){
        this.childCount=i;
        this.adapter=ma;
        this.holder=vh;
    }

    @Override
    public final void onClick(View v) {
        // The adapter and holder must match the chosen branch's types or the casts throw.
        switch (this.childCount){
         case 0:
           SmileyPanel.SmileyGridAdapter.onSmileyClick((SmileyPanel.SmileyGridAdapter) this.adapter,  (SmileyPanel.SmileyViewHolder) this.holder);
             break;
            default:
                SmileySettingsActivity.SmileyAdapter.removeHolder((SmileySettingsActivity.SmileyAdapter) this.adapter,(SmileySettingsActivity.SmileyViewHolder)this.holder);
        }
    }
}

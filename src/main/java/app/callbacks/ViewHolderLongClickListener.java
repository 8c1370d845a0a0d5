/*
 * On a long click, shows the item menu for the holder through ChatAdapter.showItemMenu. It returns
 * true so the long click counts as consumed.
 */
package app.callbacks;

import android.view.View;

import common.customview.MyViewHolder;

public final class ViewHolderLongClickListener implements View.OnLongClickListener {

  public final ChatAdapter owner;
  public final MyViewHolder holder;

  public ViewHolderLongClickListener(ChatAdapter chatAdapter, MyViewHolder holder) {
    this.owner = chatAdapter;
    this.holder = holder;
  }

  @Override
  public boolean onLongClick(View v) {
    ChatAdapter.showItemMenu(this.owner, this.holder);
    return true;
  }
}

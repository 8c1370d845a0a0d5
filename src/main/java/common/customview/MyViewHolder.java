package common.customview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder of the chat list; vh carries the row's own view set (a MessageViewHolder
 * or a prompt card binding).
 */
public final class MyViewHolder extends RecyclerView.ViewHolder {
    public Object vh;

    public MyViewHolder(View itemView) {
        super(itemView);
    }
}

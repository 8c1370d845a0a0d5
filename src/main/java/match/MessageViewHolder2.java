package match;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the conversation list (item_message); the adapter's onCreateViewHolder fills the views.
 */
public final class MessageViewHolder2 extends RecyclerView.ViewHolder {
    public ImageView avatar;
    public View removeButton;
    public TextView nameView;
    public TextView messageView;
    public TextView lastSeenView;
    public ImageView unreadView;

    public MessageViewHolder2(View itemView) {
        super(itemView);
    }
}

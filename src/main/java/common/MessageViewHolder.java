package common;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one chat message row, filled by the chat adapter when it inflates the row. Only the
 * views of that row's layout are set; the others stay null.
 */
public final class MessageViewHolder {
    public TextView timeView;
    public TextView textView;
    public ImageView statusView;
    public ImageView imageView;
    public ImageView avatarView;
    public TextView infoView;
    public TextView hobbyView;
}

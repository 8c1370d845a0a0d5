package ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a prompt/event card in the chat list (layout zsub_prompt_item): the card container
 * and, in its order, title, icon, content, subtitle, image and footer; plus the row's time view
 * and the adapter position it was bound at.
 */
public final class BannerBinding {
    public ViewGroup container;
    public TextView titleView;
    public ImageView iconView;
    public TextView contentView;
    public TextView subtitleView;
    public ImageView imageView;
    public TextView footerView;
    public TextView timeView;
    public int position;
}

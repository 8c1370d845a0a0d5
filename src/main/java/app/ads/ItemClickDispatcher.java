package app.ads;

import android.view.View;

import app.callbacks.ChatAdapter;
import common.customview.MyViewHolder;

/**
 * Click on a chat list row. Kind 2: the adapter opens what the message holds (photo, GIF,
 * profile card, link ...) for the holder's current position.
 */
public final class ItemClickDispatcher implements View.OnClickListener {
    private final ChatAdapter adapter;
    private final int kind;
    private final MyViewHolder holder;

    public ItemClickDispatcher(ChatAdapter adapter, int kind, MyViewHolder holder) {
        this.adapter = adapter;
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (kind == 2) {
            ChatAdapter.handleItemClick(adapter, holder);
        }
    }
}

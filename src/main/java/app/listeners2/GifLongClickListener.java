/*
 * Forwards a long press on a GIF item to its adapter's dispatchLongClick together with the view
 * holder it was bound to.
 */
package app.listeners2;

import android.view.View;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class GifLongClickListener implements View.OnLongClickListener {
	public final TenorGifHelper.GifAdapter holder;
	public final TenorGifHelper.GifViewHolder item;

	public GifLongClickListener(TenorGifHelper.GifAdapter holder, TenorGifHelper.GifViewHolder item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
		TenorGifHelper.GifViewHolder holderItem = this.item;
		TenorGifHelper.GifAdapter.dispatchLongClick(holder, holderItem);
		// Returning true marks the long press as consumed, so Android does not go on to treat it
		// as a normal click.
		return true;
	}
}

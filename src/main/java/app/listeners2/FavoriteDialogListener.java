/*
 * Marks the stored GIF as not recent through its view model on any dialog button press; which
 * button was pressed is ignored.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class FavoriteDialogListener implements DialogInterface.OnClickListener {
	public final TenorGifHelper.GifViewModel holder;
	public final TenorGifHelper.Gif item;

	public FavoriteDialogListener(TenorGifHelper.GifViewModel holder, TenorGifHelper.Gif item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.setRecent(item, false);
	}
}

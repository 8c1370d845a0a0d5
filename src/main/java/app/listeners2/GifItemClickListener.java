/*
 * On click, adds the stored GIF to favourites and closes the given dialog through one
 * TenorGifHelper call, using the activity and view model captured at construction.
 */
package app.listeners2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class GifItemClickListener implements View.OnClickListener {
	public final FragmentActivity activity;
	public final TenorGifHelper.Gif gifItem;
	public final TenorGifHelper.GifViewModel gifHolder;
	public final AlertDialog dialog;

	public GifItemClickListener(FragmentActivity activity, final TenorGifHelper.GifViewModel holder, final TenorGifHelper.Gif item,
		                        AlertDialog dialog) {
		this.activity = activity;
		this.gifHolder = holder;
		this.gifItem = item;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		final TenorGifHelper.GifViewModel holder = gifHolder;
		// Closing the dialog is left to addFavouriteAndDismiss, so this listener never dismisses
		// it itself.
		TenorGifHelper.addFavouriteAndDismiss(activity, holder, gifItem, dialog);
	}

}

/*
 * Handles list-dialog clicks for two menus, chosen by kind. Kind 0 acts on an animation in
 * AnimListActivity using first as the animation name and second as an extra string. Every other
 * kind adds a GIF to favourites, using first as the view model and second as the GIF.
 */
package app.listeners2;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.dialog.AnimationDialog;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final FragmentActivity activity;
	public final Object second;
	public final Object first;
	public final int kind;

	public DialogClickListener(FragmentActivity activity, Object first, Object second, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				// Kind 0 needs the stored activity to be an AnimListActivity, or this cast throws.
				AnimListActivity activity = (AnimListActivity) this.activity;
				activity.getClass();
				// Item 0 and any item outside 1 to 3 do nothing. Item 1 opens the animation
				// dialog, and items 2 and 3 both open the encoder with mode 1 or 2 respectively.
				if (which != 0) {
					String animName = (String) first;
					if (which == 1) {
						new AnimationDialog(activity, animName).show();
					} else {
						String extra = (String) second;
						if (which == 2) {
							AnimListActivity.GifEncoderDialog.show3(activity, extra, animName, 1);
						} else if (which == 3) {
							AnimListActivity.GifEncoderDialog.show3(activity, extra, animName, 2);
						}
					}
				}
				return;
			}
			default: {
				// In this branch first must be a GifViewModel and second a Gif; the field order is
				// the reverse of the names used in the call.
				TenorGifHelper.GifViewModel holder = (TenorGifHelper.GifViewModel) first;
				TenorGifHelper.Gif gif = (TenorGifHelper.Gif) second;
				TenorGifHelper.addFavourite(activity, holder, gif);
				return;
			}
		}
	}
}

/*
 * Updates a GIF fragment's favourite button from a LikeItem pair. If the pair carries both values,
 * it enables the button and picks the on or off icon; otherwise it shows a try-later toast.
 */
package app.listeners2;

import android.widget.ImageView;

import androidx.lifecycle.Observer;

import app.chat.AppUtils;
import app.torvavik.ui.R;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;

import promo.LikeItem;

public final class FavoriteStateObserver implements Observer {
	public final TenorGifViewActivity.TenorGifFragment holder;
	public final ImageView favoriteButton;

	public FavoriteStateObserver(TenorGifViewActivity.TenorGifFragment fragment, ImageView v) {
		this.holder = fragment;

		this.favoriteButton = v;
	}

	@Override
	public void onChanged(Object o) {
		LikeItem data = (LikeItem) o;
		TenorGifViewActivity.TenorGifFragment holder = this.holder;
		holder.getClass();
		// The toast path is taken when either first or second is null, and in that case the button
		// is left untouched.
		if (data.first != null) {
			TenorGifHelper.Gif extra = (TenorGifHelper.Gif) data.second;
			if (extra != null) {
				ImageView button = favoriteButton;
				button.setEnabled(true);
				// A non-negative rowId selects the on icon; for example, rowId 5 shows it as on,
				// while -1 shows it as off.
				if (extra.rowId >= 0L) {
					button.setImageResource(R.drawable.gif_bt_fav_on);
				} else {
					button.setImageResource(R.drawable.gif_bt_fav_off);
				}
				return;
			}
		}
		AppUtils.showLongToastRes(holder.getActivity(), R.string.error_try_later);
	}
}

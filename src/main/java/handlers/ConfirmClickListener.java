package handlers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.TouristMainActivity;
import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import match.MatchFragment2;
import promo.LikeItem;

/**
 * App click listeners the shrunk build merged into one class; [kind] picks what a click does
 * with [target] and [arg].
 */
public final class ConfirmClickListener implements View.OnClickListener {
	private final Object target;
	private final int kind;
	private final Object arg;

	public ConfirmClickListener(Object target, int kind) {
		this(target, kind, null);
	}

	public ConfirmClickListener(Object target, int kind, Object arg) {
		this.target = target;
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 2:
				ExploreAnimListActivity.ExploreAnimListFragment.PluginAdapter.onItemClick((ExploreAnimListActivity.ExploreAnimListFragment.PluginAdapter) target,
						(ExploreAnimListActivity.ExploreAnimListFragment.PluginViewHolder) arg);
				return;
			case 3: {
				// The heart adds the GIF to the favourites or takes it out; the button waits for
				// the stored state to come back.
				TenorGifHelper.GifDetailViewModel model = (TenorGifHelper.GifDetailViewModel) target;
				Object value = model.getResult().getValue();
				if (!(value instanceof LikeItem) || ((LikeItem) value).second == null) return;
				TenorGifHelper.Gif gif = (TenorGifHelper.Gif) ((LikeItem) value).second;
				((View) arg).setEnabled(false);
				model.toggleFavourite(gif, gif.rowId < 0L);
				return;
			}
			case 8:
				// "OK" in the instant version's guide dialog: the full app in the store.
				((Dialog) arg).dismiss();
				MainActivityInstant.openPlayStore((Context) target);
				return;
			case 11:
				TouristMainActivity.CardAdapter.showProfileDialog((TouristMainActivity.CardAdapter) target,
						(TouristMainActivity.CardViewHolder) arg);
				return;
			case 14:
				MatchFragment2.UnmatchDialog.confirm((MatchFragment2.UnmatchDialog) target);
				return;
			default:
				throw new IllegalArgumentException("kind " + kind);
		}
	}
}

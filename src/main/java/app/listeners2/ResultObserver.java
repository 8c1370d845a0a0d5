/*
 * A LiveData observer serving four targets by kind, with extra carrying a second object whose type
 * depends on kind. The kinds show an error toast on a matching value, forward a GIF choice, fill a
 * GIF grid, and show a cursor in a message list.
 */
package app.listeners2;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.chat.AppUtils;
import app.torvavik.ui.R;

import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import java.util.ArrayList;

import match.MessageListFragment2;

public final class ResultObserver implements Observer {
	public final Object target;
	public final int kind;
	public final Object extra;

	public ResultObserver(Object target, int kind, Object extra) {
		this.kind = kind;
		this.target = target;
		this.extra = extra;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onChanged(Object o) {
		switch (kind) {
			case 0: {
				final String newUrl = (String) o;

				AnimListActivity activity = (AnimListActivity) target;
				activity.getClass();
				// extra must be a non-null String. A null emitted value never matches, so no toast
				// is shown for it.
				if (((String) extra).equals(newUrl)) {
					AppUtils.showShortToastRes(activity, R.string.error_try_later);
				}
				break;
			}
			case 1: {
				String gifName = (String) o;
				SmileyPanel panel = (SmileyPanel) target;
				// target must be a SmileyPanel and extra its SmileyViewModel.
				SmileyPanel.onGifSelected(panel, (SmileyPanel.SmileyViewModel) extra, gifName);
				break;
			}
			case 2: {
				ArrayList<TenorGifHelper.Gif> items = (ArrayList<TenorGifHelper.Gif>) o;
				TenorGifHelper.GifAdapter adapter = (TenorGifHelper.GifAdapter) target;
				TextView empty = (TextView) extra;
				// A null or empty list clears the adapter and shows the empty-state text. For
				// example, a list of 3 items hides that view and shows the items.
				if (items == null || items.size() == 0) {
					adapter.setItems(new ArrayList<>());
					empty.setVisibility(View.VISIBLE);
					empty.setText(R.string.error_no_data);
				} else {
					empty.setVisibility(View.GONE);
					adapter.setItems(items);
				}
				break;

			}
			// Every kind above 2 lands here, expecting target to be the empty-state View and extra
			// a MessageListFragment2 adapter.
			default: {
				Cursor cursor = (Cursor) o;
				View empty = (View) target;
				if (cursor == null || cursor.getCount() <= 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
				MessageListFragment2.MessageAdapter ma = (MessageListFragment2.MessageAdapter) extra;
				// The cursor, even a null one, is still posted to the adapter after the visibility
				// is set.
				ma.postCursor(cursor);
				break;
			}
		}
	}
}

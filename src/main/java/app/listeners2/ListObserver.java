/*
 * A LiveData observer serving two targets by type. Type 0 puts an ArrayList into a plugin adapter;
 * every other type passes a LikeItem to SmileyPanel.onPickerResult.
 */
package app.listeners2;

import androidx.lifecycle.Observer;

import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

import java.util.ArrayList;

import promo.LikeItem;

public final class ListObserver implements Observer {
	public final Object target;
	public final int type;

	public ListObserver(Object target, int type) {
		this.type = type;
		this.target = target;
	}

	@Override
	public void onChanged(Object o) {
		switch (type) {
			case 0: {
				ArrayList items = (ArrayList) o;
				ExploreAnimListActivity.ExploreAnimListFragment.PluginAdapter list = (ExploreAnimListActivity.ExploreAnimListFragment.PluginAdapter) this.target;
				list.setItems(items);
				break;
			}
			// Any type other than 0 lands here, so target must be a SmileyPanel and the value a
			// LikeItem.
			default: {
				SmileyPanel.onPickerResult((SmileyPanel) target, (LikeItem) o);

			}
		}
	}
}

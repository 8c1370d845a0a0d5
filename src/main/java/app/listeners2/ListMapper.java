/*
 * A one-argument function that maps a list for two owners, chosen by kind. Kind 0 filters an
 * explore-list fragment's items synchronously and returns the result. Any other kind queues a
 * LocationTask in mode 3 on the shared executor and immediately returns a new MutableLiveData that
 * it handed to that task.
 */
package app.listeners2;

import androidx.lifecycle.MutableLiveData;

import app.ads.SessionManager;

import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import tasks.LocationTask;

public final class ListMapper implements Function1 {
	public final int kind;
	public final Object owner;

	public ListMapper(Object owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public Object invoke(Object p) {
		Object owner = this.owner;
		switch (kind) {
			case 0:
				return ExploreAnimListActivity.ExploreAnimListFragment.filterUnselected((ExploreAnimListActivity.ExploreAnimListFragment) owner, (ArrayList) p);
			default: {
				ArrayList items = (ArrayList) p;

				SmileyPanel.SmileyViewModel model = (SmileyPanel.SmileyViewModel) owner;
				model.getClass();
				// The returned LiveData is empty when handed back; its value can only come from
				// the queued task.
				MutableLiveData result = new MutableLiveData<>();
				SessionManager.executor.execute(new LocationTask(model, items, result, 3));
				return result;

			}
		}


	}
}

/*
 * A LinearLayoutManager with predictive item animations turned off. An IndexOutOfBoundsException
 * during child layout is caught and dropped, so that layout pass ends without the error reaching
 * RecyclerView.
 */
package app.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class SafeLinearLayoutManager extends LinearLayoutManager {

	@Override
	public boolean supportsPredictiveItemAnimations() {
		return false;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler r, RecyclerView.State s) {
		try {
			super.onLayoutChildren(r, s);
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public SafeLinearLayoutManager() {
		// The context is not used by a vertical LinearLayoutManager.
		super((android.content.Context) null);
	}
}

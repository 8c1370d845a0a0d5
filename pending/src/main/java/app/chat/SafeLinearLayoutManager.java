package app.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class SafeLinearLayoutManager extends LinearLayoutManager {

	@Override
	public boolean Y0() {
		return false;
	}

	@Override
	public void y0(RecyclerView.r_2 r, RecyclerView.v_2 s) {
		// An IndexOutOfBoundsException from the superclass y0 is swallowed, ending that pass
		// silently.
		try {
			super.y0(r, s);
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public SafeLinearLayoutManager() {
	}
}

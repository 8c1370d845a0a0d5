/*
 * A LiveData observer serving two targets by kind. Kind 0 shows a percentage in a TextView; every
 * other kind passes per-id unread counts to a message adapter.
 */
package app.listeners2;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import androidx.collection.LongSparseArray;

import match.MessageListFragment;

public final class ProgressObserver implements Observer {
	public final Object target;
	public final int kind;

	public ProgressObserver(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onChanged(Object o) {
		switch (kind) {
			case 0: {
				int[] progress = (int[]) o;
				// A total of 0 or less skips the update, which also avoids dividing by zero. For
				// example, [30, 120] gives 100*30/120 = 25 and shows "25%". Multiplying first
				// keeps integer precision, but progress[0] must stay below 21474837 for the
				// product to fit in an int.
				if (progress[1] > 0) {
					int percent = 100 * progress[0] / progress[1];
					String pre = percent + "%";
					((TextView) target).setText(pre);
				}
				break;
			}
			default: {
				LongSparseArray<Integer> data = (LongSparseArray<Integer>) o;
				MessageListFragment.MessageAdapter adapter = (MessageListFragment.MessageAdapter) target;
				adapter.submitUnreadCounts(data);
				break;
			}

		}
	}
}

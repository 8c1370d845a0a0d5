/*
 * One LiveData observer type serves five different targets, and kind chooses how each emitted
 * value is cast and where it goes. Kinds 0 to 3 are handled explicitly; any other kind falls to
 * the HashSet branch.
 */
package app.listeners2;

import android.database.Cursor;
import android.view.View;

import androidx.lifecycle.Observer;

import app.torvavik.ui.MessageActivity;

import match.MessageListFragment2;

import java.util.HashSet;
import java.util.List;

public final class CursorObserver implements Observer {
	public final Object target;
	public final int kind;

	public CursorObserver(Object owner, int kind) {
		this.kind = kind;
		this.target = owner;
	}

	@Override
	public void onChanged(Object o) {
		switch (kind) {
			case 0: {
				GifSuggestPopup.showSuggestions((GifSuggestPopup) target, (List) o);
				break;
			}
			case 1: {
				View target = (View) this.target;
				// 8 is View.GONE and 0 is View.VISIBLE, so a null value hides the view and any
				// non-null value shows it.
				target.setVisibility(o == null ? 8 : 0);
				break;
			}
			case 2: {
				MessageActivity.updateUnreadBadge((MessageActivity) target, (Cursor) o);
				break;
			}
			case 3: {
				MessageActivity.updateChatBadge((MessageActivity) target, (Cursor) o);
				break;
			}
			// Every kind other than 0 to 3 lands here, so o must be a HashSet and target a
			// MessageListFragment2 adapter.
			default:
				HashSet peers = (HashSet) o;
				MessageListFragment2.MessageAdapter adapter = (MessageListFragment2.MessageAdapter) target;
				adapter.postSuperLikes(peers);
		}
	}


}

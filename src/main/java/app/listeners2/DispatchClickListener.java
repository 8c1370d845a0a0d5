/*
 * Routes a click by kind. For 0, target and payload are a suggestion adapter and its view holder;
 * for any other value, they are a SmileyPanel and its view model. GifSuggestPopup creates kind 0
 * for every suggestion cell.
 */
package app.listeners2;

import android.view.View;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

/**
 * A general dispatcher for clicks.
 *   - kind=0: forwards to WordAdapter.onItemClicked.
 *   - any other kind: forwards to SmileyPanel.onGifBack.
 */
public final class DispatchClickListener implements View.OnClickListener {
	
	public final int kind;
	public final Object target;
	public final Object payload;

	/**
	 * Callers must pair the object types with the kind, because onClick casts without checking.
	 */
	public DispatchClickListener(Object owner, int kind, Object payload) {
		this.kind = kind;
		this.target = owner;
		this.payload = payload;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0 -> {
				GifSuggestPopup.WordAdapter wordAdapter = (GifSuggestPopup.WordAdapter) this.target;
				GifSuggestPopup.WordViewHolder wordViewHolder = (GifSuggestPopup.WordViewHolder) this.payload;
				GifSuggestPopup.WordAdapter.onItemClicked(wordAdapter, wordViewHolder);
			}
			default -> {
				SmileyPanel.SmileyViewModel smileyViewModel = (SmileyPanel.SmileyViewModel) this.payload;
				SmileyPanel.onGifBack((SmileyPanel) this.target, smileyViewModel);
			}
		}
	}
}

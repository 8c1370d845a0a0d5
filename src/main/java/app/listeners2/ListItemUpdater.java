/*
 * Runs on the UI thread after a plugin image load. If the loaded LikeItem has a drawable, it
 * replaces the first list entry with the same sticker name and refreshes the adapter; with a null
 * drawable the entry keeps its loading marker and the cell stays blank.
 */
package app.listeners2;

import java.util.ArrayList;

import promo.LikeItem;

/**
 * Puts a loaded item in place of the list entry with the same word and refreshes the list.
 */
final class ListItemUpdater implements Runnable {

	final Object holder;
	final Object result;

	ListItemUpdater(Object holder, Object result) {
		this.holder = holder;
		this.result = result;
	}

	@Override
	public final void run() {
		try {
			LikeItem likeItem = (LikeItem) this.result;
			if (likeItem.second == null) return;

			GifSuggestPopup.WordAdapter adapter = ((GifSuggestPopup.WordAdapter)this.holder);
			ArrayList items = GifSuggestPopup.WordAdapter.getItems(adapter);
			if (items == null) return;

			// The name may be gone if setItems replaced the list in the meantime; then nothing
			// changes.
			for (int i = 0; i < GifSuggestPopup.WordAdapter.getItems(adapter).size(); i++) {
				LikeItem item = (LikeItem) GifSuggestPopup.WordAdapter.getItems(adapter).get(i);
				if (((String) item.first).equals(likeItem.first)) {
					GifSuggestPopup.WordAdapter.getItems(adapter).set(i, likeItem);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

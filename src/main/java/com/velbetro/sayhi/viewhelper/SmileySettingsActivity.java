/*
 * Lets the user remove and reorder the installed smiley plugins and returns the result to the
 * caller. onCreate reads a list of ids from the "app.torvavik.dt" extra, and SmileyAdapter matches
 * each id to a loaded plugin. The list is shown in a RecyclerView whose ItemTouchHelper, driven by
 * TouchCallback, swipes rows away and drags them to new places. A menu item switches the adapter
 * between a remove-button mode and a drag-handle mode. On back or up, saveResult writes the
 * adapter's current ids back under the same extra with RESULT_OK.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.hi.R;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.chat.ActivityNavigator;
import common.ThemeUtils;

import decoration.SmileyItemDecoration;

import java.util.ArrayList;
import java.util.Collections;

import plugin.SmileyItem;

import util.FlagUtils;

/**
 * Edits the installed smiley plugins: remove and reorder. Returns the remaining ids, in order,
 * under "app.torvavik.dt".
 */
public class SmileySettingsActivity extends SwipeActionBarActivity {

	private SmileyAdapter adapter;

	/**
	 * Reads the adapter's own list, so every removal and move is reflected. Each id is rebuilt by
	 * cutting the prefix the adapter's constructor added, so "com.sayhi.plugin.foo" gives back
	 * "foo".
	 */
	private void saveResult() {
		final ArrayList<SmileyItem> items = adapter.getItems();
		final ArrayList<String> dts = new ArrayList<>(items.size());
		for (SmileyItem item : items) {
			// strip the "com.sayhi.plugin." prefix
			dts.add(item.getPackageName().substring(17));
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("app.torvavik.dt", dts);
		setResult(RESULT_OK, intent);
	}

	@Override
	public final void onBackPressed() {
		// The result is set before super, so it is already in place when the activity finishes.
		saveResult();
		super.onBackPressed();
	}

	/**
	 * Holds a row's icon, title, remove button and drag handle. Highlighting paints a grey
	 * background; clearing it sets the background to fully transparent.
	 */
	static final class SmileyViewHolder extends RecyclerView.ViewHolder implements Highlightable {
		public final Button btn;
		public final ImageView iv;
		public final TextView tv;
		public final ImageView handle;

		public SmileyViewHolder(View view) {
			super(view);
			iv = view.findViewById(R.id.smiley_item_iv);
			tv = view.findViewById(R.id.smiley_item_text);
			btn = view.findViewById(R.id.smiley_item_btn);
			handle = view.findViewById(R.id.smiley_item_handle);
		}

		@Override
		public void setHighlighted() {
			itemView.setBackgroundColor(0xFFCCCCCC);
		}

		@Override
		public void clearHighlight() {
			itemView.setBackgroundColor(0x00000000);
		}
	}

	static final class SmileyAdapter extends RecyclerView.Adapter<SmileyViewHolder>  implements SortableAdapter, View.OnClickListener {
		private final ArrayList<SmileyItem> items;
		private final LayoutInflater inflater;
		private final Activity activity;
		private final ItemTouchHelper touchHelper;
		// 2: normal mode, 1: sorting mode
		private int sortMode = 2;

		/**
		 * For each id in order, prefixes "com.sayhi.plugin." and keeps the first loaded plugin
		 * with that package name. Ids with no match are dropped, so items can be shorter than
		 * list. A null list throws on size(), and onCreate catches that.
		 */
		public SmileyAdapter(Activity ac, RecyclerView rv, ArrayList<String> list) {
			activity = ac;
			ArrayList<SmileyItem> plugins = app.chat.PluginLoader.load(ac);
			int indexes = list.size();
			items = new ArrayList<>(indexes);
			SmileyItem item;
			for (String dt : list) {
				final String pkg = "com.sayhi.plugin." + dt;
				for (SmileyItem sm : plugins) {
					if (sm.getPackageName().equals(pkg)) {
						item = sm;
						items.add(item);
						break;
					}
				}
			}
			inflater = LayoutInflater.from(ac);
			// The touch helper is attached to the given RecyclerView here, so swipe and drag work
			// as soon as the adapter exists.
			TouchCallback tc = new TouchCallback(this);
			touchHelper = new ItemTouchHelper(tc);
			touchHelper.attachToRecyclerView(rv);
		}

		/**
		 * Reads the holder's current position rather than the one it was bound at, so it stays
		 * right after moves. A negative position, meaning the holder is no longer bound, is
		 * ignored.
		 */
		public static void removeHolder(SmileyAdapter smileySettingsAdapter, SmileyViewHolder holder) {
			final int findEvent = holder.getBindingAdapterPosition();
			if (findEvent < 0) {
				return;
			}
			smileySettingsAdapter.items.remove(findEvent);
			smileySettingsAdapter.notifyDataSetChanged();
		}

		/**
		 * Gives the menu item's title after a toggle: "sort" in normal mode, OK while sorting. Any
		 * other mode value also gives "sort".
		 */
		public int getSortLabel() {
			int res = R.string.sort;
			if(FlagUtils.matches(sortMode, 2)){
				res = R.string.sort;
			}else if(FlagUtils.matches(sortMode, 1)){
				res = android.R.string.ok;
			}
			return res;
		}


		@Override
		public final int getItemCount() {
			return items.size();
		}

		@Override
		public final void onBindViewHolder(SmileyViewHolder holder, int pos) {
			// Normal mode shows the remove button and hides the handle; sorting mode does the
			// reverse.
			if(FlagUtils.matches(sortMode, 2)) {
				holder.handle.setVisibility(View.GONE);
				holder.btn.setVisibility(View.VISIBLE);
			}else if(FlagUtils.matches(sortMode, 1)) {
				holder.handle.setVisibility(View.VISIBLE);
				holder.btn.setVisibility(View.GONE);
			}
			Glide.with(activity).load(items.get(pos).icon).into(holder.iv);
			String s = items.get(pos).getTitle();
			holder.tv.setText(s);
		}

		@Override
		public final void onClick(View v) {
		}

		@Override
		public final SmileyViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.smiley_settings_item, parent, false);
			view.setOnClickListener(this);
			SmileyViewHolder holder = new SmileyViewHolder(view);
			// Each handle gets a SmileyTouchListener bound to its holder, and each remove button
			// removes by the holder's live position.
			SmileyTouchListener listenerMover = new SmileyTouchListener(this, holder);
			holder.handle.setOnTouchListener(listenerMover);
			View.OnClickListener remove = v -> removeHolder(this, holder);
			holder.btn.setOnClickListener(remove);
			return holder;
		}

		/**
		 * Used by swipe; it reports a single removal, so only that row is animated out.
		 */
		public final void removeItem(int pos) {
			items.remove(pos);
			notifyItemRemoved(pos);
		}

		static ItemTouchHelper getTouchHelper(SmileyAdapter adapter) {
			return adapter.touchHelper;
		}

		/**
		 * Swaps the two entries and reports a move, so the list order and the display stay in
		 * step.
		 */
		public final void moveItem(int from, int to) {
			Collections.swap(items, from, to);
			notifyItemMoved(from, to);
		}

		public final ArrayList<SmileyItem> getItems() {
			return items;
		}

		/**
		 * Switches between mode 2 and mode 1, then rebinds every row so handles and buttons change
		 * visibility.
		 */
		public final void toggleSortMode() {
			if (FlagUtils.matches(sortMode, 2)) {
				sortMode = 1;
			} else if(FlagUtils.matches(sortMode, 1)){
				sortMode = 2;
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses light status-bar styling only when the night theme is off.
		ThemeUtils.setStatusBarLight(this, !ThemeUtils.isNightMode(getResources().getConfiguration()));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.smiley_settings);
		setSupportActionBar(findViewById(R.id.toolbar));
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}


		final RecyclerView recyclerView = findViewById(R.id.smiley_list);
		recyclerView.addItemDecoration(new SmileyItemDecoration(this));
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(ThemeUtils.createItemAnimator());

		// A bad or missing extra is caught here. The list then shows nothing and adapter stays
		// null.
		try {
			Intent intent = this.getIntent();
			ArrayList<String> db = intent.getStringArrayListExtra("app.torvavik.dt");
			adapter = new SmileyAdapter(this, recyclerView,
					db);
			recyclerView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the sort toggle handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			adapter.toggleSortMode();
			item.setTitle(adapter.getSortLabel());
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			saveResult();
			ActivityNavigator.closeActivity(this, false);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public static final class TouchCallback extends ItemTouchHelper.Callback {
		private final SortableAdapter adapter;

		public TouchCallback(SortableAdapter ada) {
			super();
			adapter = ada;
		}

		@Override
		public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Every row may be dragged up or down and swiped toward either end.
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
		}

		@Override
		public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Undoes what onChildDraw set: it restores the saved elevation and clears its tag,
			// zeroes both translations, resets alpha and clears any highlight.
			View view = viewHolder.itemView;

			final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
			if (tag instanceof Float) {
				ViewCompat.setElevation(view, (Float) tag);
			}
			view.setTag(R.id.item_touch_helper_previous_elevation, null);
			view.setTranslationX(0f);
			view.setTranslationY(0f);

			viewHolder.itemView.setAlpha(1.0f);
			if (viewHolder instanceof SmileySettingsActivity.Highlightable) {
				((Highlightable) viewHolder).clearHighlight();
			}
		}


		@Override
		public final void onChildDraw(android.graphics.Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
				final int count = viewHolder.itemView.getWidth();
				// The row fades with swipe distance: dX at half the row width gives alpha 0.5, and
				// the full width gives 0.
				float alpha = 1.0f - Math.abs(dX) / count;
				viewHolder.itemView.setAlpha(alpha);
				viewHolder.itemView.setTranslationX(dX);

			} else {
				final View myView = viewHolder.itemView;

				// Raises the row only once per drag; the saved tag marks that its original
				// elevation is already stored.
				if (isCurrentlyActive && myView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
					final Float originalElevation = ViewCompat.getElevation(myView);

					// Find the highest elevation among all other visible items
					float highestElevation = 0;
					final int size = recyclerView.getChildCount();
					View view;
					for (int i = 0; i < size; ++i) {
						view = recyclerView.getChildAt(i);
						// Note that all non-visible items will have elevation of zero
						if (view != myView) {
							final float elevation = ViewCompat.getElevation(view);
							if (elevation > highestElevation) {
								highestElevation = elevation;
							}
						}
					}

					// One above the highest other visible row keeps the dragged row drawn on top;
					// other rows at 0 and 4 give it 5.
					ViewCompat.setElevation(myView, highestElevation + 1f);
					// Save the original elevation, so we can set it back when the item
					// is swiped out or dropped.
					myView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
				}
				myView.setTranslationX(dX);
				myView.setTranslationY(dY);
			}
		}

		@Override
		public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
			// Rows of different view types are never swapped.
			if (source.getItemViewType() != target.getItemViewType()) {
				return false;
			}

			int fromPosition = source.getBindingAdapterPosition();
			int toPosition = target.getBindingAdapterPosition();

			//    callback to adapter for ordering the position
			((SmileyAdapter) adapter).moveItem(fromPosition, toPosition);
			return true;
		}

		@Override
		public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			// Removes the row at its live position, which also changes the ids saveResult returns.
			int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
			((SmileyAdapter) adapter).removeItem(bindingAdapterPosition);
		}
	}

	// Marker for adapters handled by TouchCallback
	public interface SortableAdapter {
	}

	// Binder contract used for highlight toggling
	public interface Highlightable {
		/**
		 * Called on a holder to mark it; clearView calls clearHighlight to undo it.
		 */
		void setHighlighted();

		void clearHighlight();
	}
}

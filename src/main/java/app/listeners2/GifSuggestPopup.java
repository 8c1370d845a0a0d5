/*
 * Suggests stickers for the word typed in the chat input. filter lower-cases non-empty text and
 * hands it to a LiveData search model. On its first search, the model starts a background load
 * that reads a per-locale zipped word file into a static map from each word to its sticker names.
 * Lists posted by the model go to a CursorObserver registered in the constructor. showSuggestions
 * builds a horizontal RecyclerView popup once and reuses it after that. Each cell's image loads on
 * SessionManager.executor and is swapped in on the UI thread, and clicking a cell sends a stamp
 * message and clears the input.
 */
package app.listeners2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.res.h_2;
import androidx.profileinstaller.g_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbetro.sayhi.ChatActivity;

import promo.LikeItem;

import api.PluginDownloader;
import app.ads.ServerUrls;
import app.ads.SessionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A popup that suggests stickers matching the word the user types.
 * Loads a word cache from a zipped json file per locale,
 * fetches images via plugins, and shows a horizontal strip of suggestions.
 */
public final class GifSuggestPopup {

	/**
	 * The cache is static, so every popup shares it. It stays null until the first load finishes;
	 * if no file could be read it becomes an empty map, so loading is not retried.
	 */
	private static HashMap<String, List<String>> wordCache;
	private final ChatActivity chatActivity;
	private final View anchorView;
	private final EditText editText;
	private final SelectionCallback callback;

	/**
	 * Created the first time showSuggestions receives a non-empty list, and reused after that.
	 */
	private PopupWindow popup;
	private Drawable popupBackground = null;

	/**
	 * Applied to every suggestion cell when onCreateViewHolder creates it.
	 */
	private Drawable selectedBackground = null;

	private final WordSearchViewModel searchModel;

	/**
	 * True only while loadWords reads files; a call that arrives in the meantime returns without
	 * reporting any words.
	 */
	private boolean loading = false;
	/**
	 * Created together with the popup, so it is null until the first non-empty list arrives.
	 */
	private WordAdapter adapter;

	public GifSuggestPopup(ChatActivity activity, View anchor, EditText editText, SelectionCallback callback) {
		this.chatActivity = activity;
		this.anchorView = anchor;
		this.editText = editText;
		this.callback = callback;
		this.searchModel = new WordSearchViewModel(this);
		// LiveData delivers posted lists to this observer only while the activity's lifecycle is
		// at least started.
		this.searchModel.observe(activity, new CursorObserver(this, 0));
	}

	/**
	 * Loads the word cache once (default locale, then US) and hands it to the search model.
	 */
	public static void loadWords(GifSuggestPopup gifSuggestPopup, AnimListCallback animListCallback) {
		if (!gifSuggestPopup.loading) {
			if (wordCache == null) {
				gifSuggestPopup.loading = true;
				// The default locale is tried first and US English second. For example, a fr_FR
				// device finds no match in readWordFile's list, gets null, and then falls back to
				// words_en_v0.
				HashMap<String, List<String>> map = gifSuggestPopup.readWordFile(Locale.getDefault());
				if (map == null) {
					map = gifSuggestPopup.readWordFile(Locale.US);
				}
				if (map != null) {
					wordCache = map;
				} else {
					// An empty map still counts as loaded, so later searches never reread the
					// files, and every word yields an empty list.
					wordCache = new HashMap<>();
				}
				gifSuggestPopup.loading = false;
			}
			HashMap<String, List<String>> words = wordCache;
			// The callback's listener field is the search model that started the load; this cast
			// relies on search having built the callback that way.
			WordSearchViewModel.onWordsLoaded((WordSearchViewModel) animListCallback.listener, words);
		}
	}

	/**
	 * Shows the suggestion strip above the input for a non-empty list, otherwise hides it.
	 */
	public static void showSuggestions(GifSuggestPopup gifSuggestPopup, List list) {
		if (list != null && list.size() > 0) {
			ChatActivity activity = gifSuggestPopup.chatActivity;
			if (!activity.isDestroyed() && !activity.isFinishing()) {
				// The strip is placed 100dp above the top of the input field.
				int offsetY = dpToPx(activity, 100);
				int[] location = new int[2];
				View input = gifSuggestPopup.editText;
				input.getLocationOnScreen(location);
				if (gifSuggestPopup.popup == null) {
					RecyclerView recyclerView = new RecyclerView(activity, null);
					recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(activity, 80)));
					recyclerView.setBackground(gifSuggestPopup.popupBackground);
					// Orientation 0 is horizontal, so suggestions scroll sideways.
					recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
					// The last argument makes the popup non-focusable, so the input field keeps
					// focus and the keyboard while the strip is shown.
					gifSuggestPopup.popup = new PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
					// A background drawable is set so that touches outside the popup can dismiss
					// it.
					gifSuggestPopup.popup.setBackgroundDrawable(new ColorDrawable(0));
					gifSuggestPopup.popup.setOutsideTouchable(true);
					gifSuggestPopup.adapter = gifSuggestPopup.new WordAdapter();
					recyclerView.setAdapter(gifSuggestPopup.adapter);
					View anchor = gifSuggestPopup.anchorView;
					anchor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
						PopupWindow shown = gifSuggestPopup.popup;
						if (shown != null && shown.isShowing()) {
							// For example, with a 2000px root, a 1200px anchor and a content top
							// of 80, the value compared against 200dp is 720.
							int heightDiff = anchor.getRootView().getHeight() - anchor.getHeight();
							Activity owner = gifSuggestPopup.chatActivity;
							// Both branches dismiss the popup on a layout change while it is showing.
							if (heightDiff - owner.getWindow().findViewById(android.R.id.content).getTop() > dpToPx(owner, 200)) {
								try {
									gifSuggestPopup.popup.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									gifSuggestPopup.popup.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
				int oldWidth = gifSuggestPopup.popup.getWidth();
				// Cells are 80dp wide. Three of them need 240dp, so a fixed 220dp width makes the
				// strip scroll, while one or two cells just wrap their content.
				if (list.size() >= 3) {
					gifSuggestPopup.popup.setWidth(dpToPx(activity, 220));
				} else {
					gifSuggestPopup.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// The strip sits 20dp in from the right edge in left-to-right layouts, and from
				// the left edge in right-to-left ones.
				int gravity = activity.getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
				try {
					// A popup that is already showing does not move on showAtLocation, so after a
					// width change it is dismissed first and then shown again at the new size.
					if (gifSuggestPopup.popup.isShowing() && gifSuggestPopup.popup.getWidth() != oldWidth) {
						gifSuggestPopup.popup.dismiss();
					}
					// The y value is the input's top edge minus the offset; for example, an input
					// at 1500px on a density-3 screen gives 1500 - 300 = 1200.
					gifSuggestPopup.popup.showAtLocation(input, gravity | Gravity.TOP, dpToPx(activity, 20), location[1] - offsetY);
					gifSuggestPopup.adapter.setItems(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		// A null or empty list hides the strip but keeps the popup so it can be reused.
		PopupWindow current = gifSuggestPopup.popup;
		if (current != null && current.isShowing()) {
			gifSuggestPopup.popup.dismiss();
		}
	}

	/**
	 * Set the popup background and the background of each suggestion item.
	 */
	public final void setBackgrounds(Drawable popupBg, Drawable selectedBg) {
		this.popupBackground = popupBg;
		this.selectedBackground = selectedBg;
	}

	/**
	 * Ask the search model for suggestions matching the current text.
	 * Empty text is ignored.
	 */
	public final void filter(CharSequence charSequence) {
		WordSearchViewModel viewModel = this.searchModel;
		// Empty text is not searched, so the model's query keeps the last word; if that same word
		// is typed again later, search skips it.
		if (charSequence.length() > 0) {
			// toLowerCase uses the default locale, so the map keys must match that casing.
			String obj = charSequence.toString().toLowerCase();
			viewModel.search(obj);
		}
	}



	/**
	 * The image field is set by onCreateViewHolder right after construction.
	 */
	static final class WordViewHolder extends RecyclerView.ViewHolder {

		ImageView image;

		public WordViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * Each entry is a LikeItem pairing a sticker name (first) with a drawable (second). A null
	 * drawable means not yet requested, loadingDrawable means a load is in flight, and anything
	 * else is the loaded animation.
	 */
	final class WordAdapter extends RecyclerView.Adapter {

		private ArrayList items = new ArrayList<>();
		/**
		 * Used only as an in-flight marker and never displayed; onBindViewHolder compares entries
		 * against it.
		 */
		private final AnimationDrawable loadingDrawable = new AnimationDrawable();

		/**
		 * onResult runs on the loader's thread; it posts a ListItemUpdater so the list only
		 * changes on the UI thread.
		 */
		final ResultCallback resultCallback = new ResultCallback() {
			@Override
			public void onResult(Object result) {
				GifSuggestPopup.getActivity(GifSuggestPopup.this).runOnUiThread(new ListItemUpdater(WordAdapter.this, result));
			}
		};

		public WordAdapter() {
		}

		static ArrayList getItems(WordAdapter wordAdapter) {
			return wordAdapter.items;
		}

		/**
		 * The binding position is -1 when the holder is no longer bound, and then nothing is sent.
		 * The popup is still dismissed in every case.
		 */
		public static void onItemClicked(WordAdapter wordAdapter, WordViewHolder wordViewHolder) {
			try {
				int bindingAdapterPosition = wordViewHolder.getBindingAdapterPosition();
				GifSuggestPopup gifSuggestPopup = wordAdapter.getOuter();

				if (bindingAdapterPosition >= 0) {
					ArrayList arrayList = wordAdapter.items;
					if (bindingAdapterPosition < arrayList.size()) {
						String stamp = "W://STAMP_" + ((String) ((LikeItem) arrayList.get(bindingAdapterPosition)).first);
						notifySelected(gifSuggestPopup, stamp);
						// Clearing the text fires onTextChanged with empty text, which filter
						// ignores.
						getEditText(gifSuggestPopup).setText("");
					}
				}

				try {
					PopupWindow synchronizedPopup = getPopup(gifSuggestPopup);
					synchronizedPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Every entry starts again with a null drawable, so each cell requests its image anew when
		 * it is bound.
		 */
		public final void setItems(List<String> list) {
			ArrayList arrayList = this.items;
			arrayList.clear();
			for (String str : list) {
				arrayList.add(new LikeItem(str, null));
			}
			notifyDataSetChanged();
		}

		@Override
		public final int getItemCount() {
			return this.items.size();
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			WordViewHolder wordViewHolder = (WordViewHolder) holder;
			ArrayList arrayList = this.items;
			LikeItem likeItem = (LikeItem) arrayList.get(position);
			AnimationDrawable animationDrawable = (AnimationDrawable) likeItem.second;
			AnimationDrawable animationDrawable2 = this.loadingDrawable;
			if (animationDrawable == null) {
				// Mark the item as loading and fetch its image in the background.
				LikeItem likeItem2 = new LikeItem(likeItem.first, animationDrawable2);
				arrayList.set(position, likeItem2);
				// The entry is replaced before the load starts, so rebinding the cell while the
				// load runs does not start a second load.
				GifSuggestPopup.loadImage(GifSuggestPopup.this, (String) likeItem.first, this.resultCallback);
				wordViewHolder.image.setImageDrawable((Drawable) null);
			} else if (animationDrawable.equals(animationDrawable2)) {
				wordViewHolder.image.setImageDrawable((Drawable) null);
			} else {
				wordViewHolder.image.setImageDrawable(animationDrawable);
				if (!animationDrawable.isRunning()) {
					g_2 updateRunnable = new g_2(animationDrawable, 6);
					wordViewHolder.image.post(updateRunnable);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Each cell is an 80dp square with 5dp padding, matching the strip's 80dp height.
			ImageView imageView = new ImageView(GifSuggestPopup.getActivity(GifSuggestPopup.this));
			int dpToPx = GifSuggestPopup.dpToPx(GifSuggestPopup.getActivity(GifSuggestPopup.this), 5);
			imageView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
			int dpToPx2 = GifSuggestPopup.dpToPx(GifSuggestPopup.getActivity(GifSuggestPopup.this), 80);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx2, dpToPx2));
			imageView.setBackground(GifSuggestPopup.getSelectedBackground(GifSuggestPopup.this));
			WordViewHolder wordViewHolder = new WordViewHolder(imageView);
			wordViewHolder.image = imageView;
			// Kind 0 routes the click to onItemClicked with this adapter and holder.
			wordViewHolder.itemView.setOnClickListener(new DispatchClickListener(this, 0, wordViewHolder));
			return wordViewHolder;
		}

		private GifSuggestPopup getOuter() {
			return GifSuggestPopup.this;
		}
	}

	/**
	 * query is the last word searched, words stays null until loaded, and searching ensures only
	 * one load is in flight at a time.
	 */
	private static final class WordSearchViewModel extends androidx.lifecycle.MutableLiveData<List<String>> {

		private String query = null;
		private Map<String, List<String>> words = null;
		private final AtomicBoolean searching = new AtomicBoolean(false);

		private final GifSuggestPopup owner;

		public WordSearchViewModel(GifSuggestPopup owner) {
			this.owner = owner;
		}

		/**
		 * The result is posted for the query that is current when loading finishes, so a word
		 * typed during the load still gets results. A word missing from the map posts nothing
		 * here, whereas search posts an empty list in that case.
		 */
		public static void onWordsLoaded(WordSearchViewModel wordSearchViewModel, Object obj) {
			if (obj != null) {
				wordSearchViewModel.words = (Map) obj;
				String str = wordSearchViewModel.query;
				if (!TextUtils.isEmpty(str)) {
					Map map = wordSearchViewModel.words;
					if (map.containsKey(str)) {
						wordSearchViewModel.postValue((List) wordSearchViewModel.words.get(str));
					}
				}
			}
			// The flag is cleared even when the result is null; since words then stays null, the
			// next new query starts another load.
			wordSearchViewModel.searching.set(false);
		}

		public final void search(String str) {
			// Repeating the current query does nothing.
			if (!TextUtils.isEmpty(str) && !str.equals(this.query)) {
				this.query = str;
				Map map = this.words;
				if (map == null) {
					// Only one caller wins compareAndSet; queries typed while the load runs just
					// update query.
					if (this.searching.compareAndSet(false, true)) {
						AnimListCallback callback = new AnimListCallback(this);
						GifSuggestPopup gifSuggestPopup = this.owner;
						// The executor task is handed this popup and a callback wrapping this
						// model; loadWords takes that same pair and reports through onWordsLoaded.
						SessionManager.executor.execute(new h_2(gifSuggestPopup, 9, callback));
					}
				} else if (map.containsKey(str)) {
					postValue((List) this.words.get(str));
				} else {
					// An empty list is posted rather than nothing, so observers learn that the
					// word has no stickers.
					postValue(new ArrayList(0));
				}
			}
		}
	}

	/**
	 * Receives an item whose image has been loaded.
	 */
	public interface ResultCallback {
		/**
		 * The result is a LikeItem holding the sticker name and its drawable, or null if loading
		 * failed.
		 */
		void onResult(Object result);
	}

	/**
	 * Supplies the chat screen and receives the chosen sticker message.
	 */
	public interface SelectionCallback {
		ChatActivity getChatActivity();

		void onWordSelected(String word);
	}

	static SelectionCallback getCallback(GifSuggestPopup gifSuggestPopup) {
		return gifSuggestPopup.callback;
	}

	static Activity getActivity(GifSuggestPopup gifSuggestPopup) {
		return gifSuggestPopup.chatActivity;
	}

	static EditText getEditText(GifSuggestPopup gifSuggestPopup) {
		return gifSuggestPopup.editText;
	}

	static Drawable getSelectedBackground(GifSuggestPopup gifSuggestPopup) {
		return gifSuggestPopup.selectedBackground;
	}

	static PopupWindow getPopup(GifSuggestPopup gifSuggestPopup) {
		return gifSuggestPopup.popup;
	}

	/**
	 * Each call queues its own PluginImageLoader on the shared executor.
	 */
	static void loadImage(GifSuggestPopup gifSuggestPopup, String str, ResultCallback resultCallback) {
		SessionManager.executor.execute(new PluginImageLoader(gifSuggestPopup, str, resultCallback));
	}

	static void notifySelected(GifSuggestPopup gifSuggestPopup, String str) {
		SelectionCallback selectionCallback = gifSuggestPopup.callback;
		if (selectionCallback != null) {
			selectionCallback.onWordSelected(str);
		}
	}

	/**
	 * Convert density-pixels to actual pixels.
	 */
	public static int dpToPx(Context context, int dp) {
		// Unit 1 is density-independent pixels. For example, 80dp at density 2.75 gives 220px, and
		// the cast truncates any fraction.
		return (int) TypedValue.applyDimension(1, (float) dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Read the word file for the given locale (downloading it if missing), parse its json,
	 * and build a map from each word to the stickers listed for it.
	 */
	private HashMap<String, List<String>> readWordFile(Locale locale) {
		// Each entry is compared to the language by its first two characters; entries longer than
		// two characters must also match the country in their last two.
		String[] locales = {"zh-rCN", "zh", "ar", "pt", "ko", "ja", "en"};

		String language = locale.getLanguage();
		String country = locale.getCountry();

		String file = null;
		// Order matters: zh_CN matches zh-rCN and gets words_zh-rCN_v0, while zh_TW fails that
		// entry's country check and falls through to zh, getting words_zh_v0.
		for (String str : locales) {
			if (str.substring(0, 2).equals(language)) {
				if (str.length() <= 2) { // e.g. "ar" => words_ar_v0
					file = "words_" + language + "_v0";
					break;
				} else if (str.substring(str.length() - 2, str.length()).equals(country)) {
					file = "words_" + str + "_v0";
					break;
				}
			}
		}

		if (!TextUtils.isEmpty(file)) {
			try {
				String fullFn = "0WORD/" + file + ".zip";
				// The download is stored under imageDir with the bare name and no .zip suffix, so
				// it is fetched only when that file is missing.
				File cacheFile = new File(ServerUrls.imageDir, file);
				if (!(cacheFile.exists() && cacheFile.isFile())) {
					try {
						String fullUrl = ServerUrls.cloudfrontHostAlt + fullFn;
						PluginDownloader.downloadToFile(ServerUrls.imageDir, file, fullUrl);
					}catch (Exception e) {
						e.printStackTrace();
						// A failed download skips parsing, so this locale returns null and
						// loadWords can try US.
						cacheFile = null;
					}
				}

				if (cacheFile != null && cacheFile.exists()) {
					try (ZipFile zipFile = new ZipFile(cacheFile)) {

					// The archive must contain an entry named after the file plus .json; without
					// it the method returns null.
					ZipEntry ze = zipFile.getEntry(file + ".json");
					if (ze != null) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(ze)));
						StringBuilder jsonBuilder = new StringBuilder();

						String jsonLine;
						while ((jsonLine = bufferedReader.readLine()) != null) {
							jsonBuilder.append(jsonLine);
						}

						bufferedReader.close();
						zipFile.close();
						// The JSON maps each sticker name to an array of words and is inverted
						// here. For example, {"cat_01":["hi","hello"]} gives hi to [cat_01] and
						// hello to [cat_01].
						JSONObject jSONObject = new JSONObject(jsonBuilder.toString());
						HashMap<String, List<String>> hashMap = new HashMap<>();
						Iterator<String> keys = jSONObject.keys();
						while (keys.hasNext()) {
							String next = keys.next();
							JSONArray optJSONArray = jSONObject.optJSONArray(next);
							if (optJSONArray != null) {
								for (int index = 0; index < optJSONArray.length(); index++) {
									String string = optJSONArray.getString(index);
									if (!hashMap.containsKey(string)) {
										hashMap.put(string, new ArrayList());
									}
									((List) hashMap.get(string)).add(next);
								}
							}
						}
						return hashMap;
					}
					}
				}
			} catch (Exception e) {
				// A read, zip or JSON failure also ends in null.
				e.printStackTrace();
			}
		}

		return null;
	}
}

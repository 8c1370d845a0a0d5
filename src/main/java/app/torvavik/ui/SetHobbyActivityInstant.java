/*
 * Lets the user choose up to five tags in one hobby category and hands the result back to the
 * caller. The category arrives in the "type" extra and the current tags in "d"; Save returns both
 * keys with RESULT_OK and finishes. onCreate fills HobbyAdapter with the current tags, then
 * requests the category's full list from HobbyListRequest, passing an ActivityCallback.
 * onHobbiesLoaded takes a loaded list and the keyword it was searched with, and has the adapter
 * rebuild its rows; loadHobbies sends the same request with a keyword.
 */
package app.torvavik.ui;

import app.chat.ActivityNavigator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.HobbyListRequest;
import app.ads.ActivityCallback;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.chat.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SetHobbyActivityInstant extends com.velbetro.sayhi.SwipeActionBarActivity {

    public static final int DEFAULT_ZERO = 0;
    /**
     * Category from the "type" extra; -1 marks it as absent.
     */
    private int hobbyType = -1;
    private HobbyAdapter adapter;
    /**
     * Tags received through "d", used as the starting selection and the first rows.
     */
    private String[] initialTags;

    static final class HobbyViewHolder extends RecyclerView.ViewHolder {
        private final CheckedTextView checkBox;

        public HobbyViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckedTextView) itemView.findViewById(android.R.id.checkbox);
        }
    }


    /**
     * Holds items, the rows in display order, and selected, the chosen tags in choice order. Rows
     * are tied to the selection by string value, not by position, so a check mark follows its tag
     * when rows are filtered or reordered.
     */
    static final class HobbyAdapter extends RecyclerView.Adapter {
        private final SetHobbyActivityInstant activity;
        private final LayoutInflater inflater;
        private final ArrayList<String> selected = new ArrayList<>();
        private final ArrayList<String> items = new ArrayList<>();

        /**
         * Every initial tag begins both visible and selected; data must be non-null, which
         * onCreate guarantees.
         */
        public HobbyAdapter(SetHobbyActivityInstant activity, String[] data) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
            for (String tab : data) {
                selected.add(tab);
                items.add(tab);
            }
        }


        /**
         * Toggling comes first, so isChecked reads the new state afterwards. At five selected
         * tags, a checked row can still be unchecked, leaving four, but an unchecked row only
         * triggers the error_profile_limit toast. A position of -1 means the row is unbound and
         * the tap is dropped.
         */
        public static void toggleItem(HobbyAdapter adapter, HobbyViewHolder h) {
            if (h.getBindingAdapterPosition() != -1) {
                // At most five tags can be selected
                if (adapter.selected.size() < 5 || h.checkBox.isChecked()) {
                    h.checkBox.toggle();
                    if (h.checkBox.isChecked()) {
                        adapter.selected.add(adapter.items.get(h.getBindingAdapterPosition()));
                        h.checkBox.setCheckMarkDrawable(R.drawable.img_checked);
                    } else {
                        // remove(Object) takes out the first equal string, not the element at that
                        // index.
                        adapter.selected.remove(adapter.items.get(h.getBindingAdapterPosition()));
                        h.checkBox.setCheckMarkDrawable(null);
                    }
                } else {
                    AppUtils.showShortToastRes(adapter.activity, R.string.error_profile_limit);
                }
            }
        }

        /**
         * The array lists tags in the order they were chosen.
         */
        public String[] getSelected() {
            return selected.toArray(new String[selected.size()]);
        }

        /**
         * Example: selected [a, b] and new items [b, c, d] give rows [a, b, c, d] when reverting
         * to the default, but [b, c, d] during a search, since a is absent from the results.
         * Skipping selected tags in the second loop keeps each tag to one row.
         */
        public void updateItems(List<String> nuItems, boolean backToDefaultSelected) {
            items.clear();
            // 更新items，把之前选中的排在前面
            if (backToDefaultSelected) {
                items.addAll(selected);
            } else {
                for (String s : this.selected) {
                    if (nuItems.contains(s)) {
                        items.add(s);
                    }
                }
            }
            for (String s : nuItems) {
                if (selected.contains(s)) {
                    continue;
                }
                items.add(s);
            }

            // Any row may have moved, so the whole list is rebound.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int pos) {
            final HobbyViewHolder holder = (HobbyViewHolder) holder_;
            holder.checkBox.setText(items.get(pos));
            // The selection list, not the view, decides the check, since recycled views keep the
            // previous row's state.
            if (selected.contains(items.get(pos))) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setCheckMarkDrawable(R.drawable.img_checked);
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setCheckMarkDrawable(null);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_hobby, parent, false);
            final var holder = new HobbyViewHolder(v);
            // The listener receives the holder rather than a position.
            holder.itemView.setOnClickListener(new HobbyClickListener(this, holder));
            return holder;
        }

    }
    /**
     * Only codes 0 and -1 with List data update the rows; anything else is ignored. The elements
     * are assumed to be strings. A null or empty keyword restores all selected tags to the top.
     */
    public static void onHobbiesLoaded(SetHobbyActivityInstant self, int code, Object data, String s) {
        if (code == 0 || code == -1) {
            if (data instanceof List<?>) {
                final var list = (List<String>) data;
                self.adapter.updateItems(list, TextUtils.isEmpty(s));
            }
        }
    }

    static void loadHobbies(SetHobbyActivityInstant activity, String keyword) {
        // Requests the category's tags in the current language filtered by keyword, which is also
        // handed to the ActivityCallback.
        HobbyListRequest.getHobbies(activity, activity.hobbyType, AppUtils.getLanguageCode(), keyword, new ActivityCallback(activity, 7, keyword));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sethobby);
        final int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(this, false);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(this, true);
                break;
        }
        final var toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Layout and toolbar are already set up, so a missing category finishes an inflated
        // activity.
        hobbyType = getIntent().getIntExtra("type", -1);
        if (hobbyType == -1) {
            finish();
            return;
        }
        initialTags = getIntent().getStringArrayExtra("d");
        // Without a "d" extra the adapter starts empty with nothing selected.
        if (initialTags == null) {
            initialTags  = new String[0];
        }
        // Types 1 to 5 map to their own titles; any other value, 0 included, gets the music title.
        switch (hobbyType) {
            case 1:
                getSupportActionBar().setTitle(R.string.tag_sport);
                break;
            case 2:
                getSupportActionBar().setTitle(R.string.tag_travel);
                break;
            case 3:
                getSupportActionBar().setTitle(R.string.tag_food);
                break;
            case 4:
                getSupportActionBar().setTitle(R.string.tag_character);
                break;
            case 5:
                getSupportActionBar().setTitle(R.string.tag_movie);
                break;
            default:
                getSupportActionBar().setTitle(R.string.tag_music);
                break;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final RecyclerView recyclerView = this.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new HobbyAdapter(this, initialTags);
        recyclerView.setAdapter(adapter);

        // The initial request carries no keyword, matching the empty-keyword case that keeps all
        // initial tags on top.
        HobbyListRequest.getHobbies(this, hobbyType, AppUtils.getLanguageCode(), null, new ActivityCallback(this, 7, null));

        final EditText editText = this.findViewById(android.R.id.edit);
        editText.addTextChangedListener(new HobbyInstantTextWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the Save action handled in onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.goBack(this, false);
            return true;
        }
        if (item.getItemId() == 1) {
            final Intent intent = new Intent();
            intent.putExtra("type", hobbyType);
            // The result carries the selection even if unchanged, in choice order, next to the
            // category under "type".
            intent.putExtra("d", adapter.getSelected());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

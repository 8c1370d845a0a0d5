package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.work.impl.m_2;
import app.ads.SessionManager;
import app.chat.AppUtils;
import app.chat.PluginLoader;
import app.listeners2.DelayedActionTask;
import app.listeners2.DispatchClickListener;
import app.listeners2.EditorActionListener;
import app.listeners2.ListObserver;
import app.listeners2.ResultObserver;
import app.torvavik.ui.R;
import app.ui.router.RouterDispatcher;
import com.velbetro.sayhi.ChatActivity;
import plugin.SmileyItem;
import promo.LikeItem;

/**
 * The smiley panel under the chat input (shown in the container beside the input field): a row of
 * tabs (the recently used stamps and GIFs first, the GIF keyboard, then each animation pack the
 * user chose) above a grid of stamps. A tap sends the stamp ("W://STAMP_name") or GIF ("T://id") to the chat and puts it
 * first in the recent list; a long press offers to send it or drop it from the recent list; holding
 * shows a larger preview. A GIF picked on the GIF keyboard (SelectedGifViewModel) is sent the same way.
 */
public final class SmileyPanel {
    private static final String STAMP = "W://STAMP_";
    private static final String PLUGIN_PREFIX = "com.sayhi.plugin.";

    private final FragmentActivity activity;
    private final EditText input;
    private final ViewGroup container;
    private SmileyViewModel viewModel;
    private LinearLayout root;
    private SmileyTabAdapter tabAdapter;
    private SmileyGridAdapter gridAdapter;
    private RecyclerView grid;
    /** The GIF keyboard: its search box above the pages of GifPagerAdapter; built when first shown. */
    private View gifPage;
    private EditText gifSearch;
    private SmileyPreviewHelper previewHelper;
    /** Stamps loaded in the background arrive here as (word, animation). */
    private final MutableLiveData<LikeItem<String, AnimationDrawable>> loaded = new MutableLiveData<>();
    private boolean dirty;

    public SmileyPanel(FragmentActivity activity, EditText input, ViewGroup container) {
        this.activity = activity;
        this.input = input;
        this.container = container;
    }

    /** Asks for the panel to be built again (with fresh lists) the next time it opens. */
    public void markDirty() {
        dirty = true;
    }

    public boolean isPanelShown() {
        return root != null && root.getParent() == container && container.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelVisible() {
        return isPanelShown();
    }

    public boolean isShown() {
        return isPanelShown();
    }

    public void hidePanel() {
        container.setVisibility(View.GONE);
    }

    /** Opens the panel (putting the keyboard away) or closes it. */
    public void toggle() {
        if (isPanelShown()) {
            hidePanel();
            return;
        }
        AppUtils.hideKeyboard(activity, input);
        if (root == null || dirty) {
            build();
        }
        container.setVisibility(View.VISIBLE);
    }

    /** A pack chosen in the catalogue (its package name): added to the panel's tabs. */
    public void applyResult(String content) {
        if (content != null && content.startsWith(PLUGIN_PREFIX)) {
            SmileyViewModel vm = viewModel != null ? viewModel : SmileyViewModel.getInstance(activity);
            SessionManager.executor.execute(new DelayedActionTask(vm, content.substring(PLUGIN_PREFIX.length()), 0));
        }
    }

    /** The last tab: the catalogue of animation packs, to choose one (the chat gets it back as 1521). */
    private void openCatalogue() {
        activity.startActivityForResult(new android.content.Intent(activity, ExploreAnimListActivity.class)
                .putExtra("app.torvavik.dt", true), 1521);
    }

    private void build() {
        dirty = false;
        container.removeAllViews();
        viewModel = SmileyViewModel.getInstance(activity);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView tabs = new RecyclerView(activity);
        tabs.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        tabAdapter = new SmileyTabAdapter(this);
        tabs.setAdapter(tabAdapter);
        gifPage = null;
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        gridAdapter = new SmileyGridAdapter(this);
        grid.setAdapter(gridAdapter);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 40)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int size = AppUtils.dpToPx(activity, 96);
        previewHelper = new SmileyPreviewHelper(activity, container, size, size);

        SmileyViewModel.getSmileyList().observe(activity, new CallbackObserver(this, viewModel, tabAdapter, 1));
        SmileyViewModel.getRecent().observe(activity, list -> {
            if (tabAdapter.selected == 0) {
                gridAdapter.setItems(list, false);
            }
        });
        loaded.observe(activity, new ListObserver(this, 1));
        MutableLiveData<String> picked = new ViewModelProvider(activity).get(TenorGifHelper.SelectedGifViewModel.class).selectedGif;
        picked.observe(activity, new ResultObserver(this, 1, viewModel));
    }

    /** Sends the content to the chat this panel belongs to and records it as recently used. */
    private void send(String content) {
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).sendMessage(content);
        }
        SmileyViewModel vm = viewModel != null ? viewModel : SmileyViewModel.getInstance(activity);
        SessionManager.executor.execute(new m_2(vm, 6, content));
    }

    /** The GIF keyboard in place of the grid. */
    private void showGifs() {
        if (gifPage == null) {
            gifPage = android.view.LayoutInflater.from(activity).inflate(R.layout.smiley_gif_page, root, false);
            gifSearch = gifPage.findViewById(R.id.et_gif_search);
            gifSearch.setOnEditorActionListener(new EditorActionListener(this));
            gifPage.findViewById(R.id.gif_back).setOnClickListener(new DispatchClickListener(this, 1, viewModel));
            ViewPager2 pager = gifPage.findViewById(R.id.gif_pager);
            pager.setAdapter(new TenorGifHelper.GifPagerAdapter(activity.getSupportFragmentManager(), activity.getLifecycle()));
            new TabLayoutMediator(gifPage.findViewById(R.id.gif_tabs), pager, new RouterDispatcher(21)).attach();
            root.addView(gifPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        grid.setVisibility(View.GONE);
        gifPage.setVisibility(View.VISIBLE);
    }

    /** Shows tab 0 (recent), 1 (the GIF keyboard) or the stamps of the pack at tab position - 2. */
    private void showTab(int position) {
        if (position == 1) {
            showGifs();
            return;
        }
        grid.setVisibility(View.VISIBLE);
        if (gifPage != null) {
            gifPage.setVisibility(View.GONE);
        }
        if (position == 0) {
            ArrayList<String> recent = SmileyViewModel.getRecent().getValue();
            gridAdapter.setItems(recent != null ? recent : new ArrayList<>(), false);
            return;
        }
        final String pack = tabAdapter.items.get(position - 2);
        final Context app = activity.getApplicationContext();
        SessionManager.executor.execute(() -> {
            ArrayList<String> stamps = new ArrayList<>();
            try {
                String[] names = new PluginLoader(app, PLUGIN_PREFIX + pack).getNames();
                if (names != null) {
                    for (String name : names) {
                        stamps.add(STAMP + name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> {
                if (tabAdapter.selected == position) {
                    gridAdapter.setItems(stamps, true);
                }
            });
        });
    }

    /** The chosen packs changed: new tabs, and the open tab shown again. */
    public static void showSmileys(SmileyPanel panel, SmileyViewModel vm, SmileyTabAdapter tabs, ArrayList items) {
        tabs.items.clear();
        for (Object o : items) {
            tabs.items.add(String.valueOf(o));
        }
        if (tabs.selected > tabs.items.size() + 1) {
            tabs.selected = 0;
        }
        tabs.notifyDataSetChanged();
        panel.showTab(tabs.selected);
    }

    /**
     * A GIF chosen on the GIF keyboard (by its id): sent once as its link, which the chat shows and
     * opens, then the selection is cleared.
     */
    public static void onGifSelected(SmileyPanel panel, SmileyViewModel vm, String gifName) {
        if (gifName == null || gifName.length() == 0) {
            return;
        }
        new ViewModelProvider(panel.activity).get(TenorGifHelper.SelectedGifViewModel.class).selectedGif.setValue(null);
        SessionManager.executor.execute(() -> {
            TenorGifHelper.Gif gif = TenorGifHelper.fetchGif(gifName);
            if (gif != null) {
                panel.activity.runOnUiThread(() -> panel.send("T://" + gif.previewUrl));
            }
        });
    }

    /** Back from a GIF list to the recent tab. */
    public static void onGifBack(SmileyPanel panel, SmileyViewModel vm) {
        if (panel.tabAdapter != null) {
            panel.tabAdapter.select(0);
        }
    }

    /** The search key of the GIF search box searches for its text; other actions are left to the field. */
    public static boolean onSearchAction(SmileyPanel panel, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            TenorGifHelper.GifViewModel.obtain(panel.activity).setQuery(panel.gifSearch.getText().toString().trim());
            AppUtils.hideKeyboard(panel.activity, panel.gifSearch);
            return true;
        }
        return false;
    }

    /** A stamp's animation finished loading: cached and shown where its cell is. */
    public static void onPickerResult(SmileyPanel panel, LikeItem item) {
        if (item == null || item.first == null || panel.gridAdapter == null) {
            return;
        }
        // a stamp whose pack is not there (yet) is loaded again when it shows next
        panel.gridAdapter.loading.remove(STAMP + item.first);
        if (item.second != null) {
            panel.gridAdapter.animations.put(STAMP + item.first, (AnimationDrawable) item.second);
            panel.gridAdapter.notifyDataSetChanged();
        }
    }

    /** Adds a message's stamp or GIF to the recent list ("add to favourites" of the message menu). */
    public static void recordUse(Activity activity, String content) {
        final Context app = activity.getApplicationContext();
        SessionManager.executor.execute(() -> SmileyViewModel.addRecent(app, content));
    }

    /** The chosen animation packs and the recently used stamps and GIFs, kept in preferences. */
    public static class SmileyViewModel extends AndroidViewModel {
        public static final int DEFAULT_MODE = 0;
        private static final int MAX_RECENT = 24;
        private static final MutableLiveData<ArrayList<String>> smileyList = new MutableLiveData<>();
        private static final MutableLiveData<ArrayList<String>> recent = new MutableLiveData<>();

        public SmileyViewModel(@NonNull Application application) {
            super(application);
            synchronized (SmileyViewModel.class) {
                if (smileyList.getValue() == null) {
                    smileyList.setValue(read(application, "list"));
                    recent.setValue(read(application, "recent"));
                }
            }
        }

        public static SmileyViewModel getInstance(FragmentActivity activity) {
            return new ViewModelProvider(activity).get(SmileyViewModel.class);
        }

        public static MutableLiveData<ArrayList<String>> getSmileyList() {
            return smileyList;
        }

        public static MutableLiveData<ArrayList<String>> getRecent() {
            return recent;
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("smileys", Context.MODE_PRIVATE);
        }

        private static ArrayList<String> read(Context context, String key) {
            ArrayList<String> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        private static void write(Context context, String key, ArrayList<String> list) {
            prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
        }

        /** The packs in the order the user sorted them (on the smiley settings screen). */
        public static void saveSmileyList(SmileyViewModel vm, ArrayList list) {
            ArrayList<String> names = new ArrayList<>();
            for (Object o : list) {
                names.add(String.valueOf(o));
            }
            synchronized (SmileyViewModel.class) {
                write(vm.getApplication(), "list", names);
                smileyList.postValue(names);
            }
        }

        /** Adds a pack at the end of the chosen ones. */
        public static void addSmiley(SmileyViewModel vm, String pack) {
            synchronized (SmileyViewModel.class) {
                ArrayList<String> names = read(vm.getApplication(), "list");
                if (!names.contains(pack)) {
                    names.add(pack);
                    write(vm.getApplication(), "list", names);
                }
                smileyList.postValue(names);
            }
        }

        public static void addRecent(SmileyViewModel vm, String content) {
            addRecent(vm.getApplication(), content);
        }

        /** Puts the content first in the recent list, which keeps the latest MAX_RECENT. */
        static void addRecent(Context context, String content) {
            synchronized (SmileyViewModel.class) {
                ArrayList<String> list = read(context, "recent");
                list.remove(content);
                list.add(0, content);
                while (list.size() > MAX_RECENT) {
                    list.remove(list.size() - 1);
                }
                write(context, "recent", list);
                recent.postValue(list);
            }
        }

        public static void removeRecent(SmileyViewModel vm, String content) {
            synchronized (SmileyViewModel.class) {
                ArrayList<String> list = read(vm.getApplication(), "recent");
                list.remove(content);
                write(vm.getApplication(), "recent", list);
                recent.postValue(list);
            }
        }

        /** The catalogue entries of the named packs, in the order of the names. */
        public static ArrayList<SmileyItem> toItems(SmileyViewModel vm, ArrayList names) {
            ArrayList<SmileyItem> catalog = ExploreAnimListActivity.AnimCatalog.getAnimItems(vm.getApplication());
            ArrayList<SmileyItem> items = new ArrayList<>();
            for (Object name : names) {
                for (SmileyItem item : catalog) {
                    if (item.getPackageName().equals(PLUGIN_PREFIX + name)) {
                        items.add(item);
                    }
                }
            }
            return items;
        }
    }

    /** One stamp or GIF of the grid. */
    public static final class SmileyHolder {
        final SmileyGridAdapter adapter;
        final String content;

        SmileyHolder(SmileyGridAdapter adapter, String content) {
            this.adapter = adapter;
            this.content = content;
        }

        /** Shows the stamp's animation (loading it first if needed) or the GIF's id. */
        public void loadInto(ImageView view) {
            AnimationDrawable animation = adapter.animations.get(content);
            if (animation != null) {
                view.setImageDrawable(animation);
                animation.start();
            } else {
                view.setImageDrawable(null);
                adapter.load(content);
            }
        }

        public void unbind(ImageView view) {
            if (view.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) view.getDrawable()).stop();
            }
            view.setImageDrawable(null);
        }
    }

    public static final class SmileyViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        SmileyHolder item;

        SmileyViewHolder(LinearLayout cell, ImageView image, TextView label) {
            super(cell);
            this.image = image;
            this.label = label;
        }
    }

    public static final class SmileyGridAdapter extends RecyclerView.Adapter<SmileyViewHolder> {
        final SmileyPanel panel;
        final ArrayList<String> items = new ArrayList<>();
        final HashMap<String, AnimationDrawable> animations = new HashMap<>();
        private final ArrayList<String> loading = new ArrayList<>();
        private boolean builtIn;

        SmileyGridAdapter(SmileyPanel panel) {
            this.panel = panel;
        }

        void setItems(ArrayList<String> list, boolean packStamps) {
            items.clear();
            items.addAll(list);
            builtIn = packStamps;
            notifyDataSetChanged();
        }

        /** Loads a stamp's animation from its pack in the background; the result reaches onPickerResult. */
        void load(String content) {
            if (!content.startsWith(STAMP) || loading.contains(content)) {
                return;
            }
            loading.add(content);
            final String word = content.substring(STAMP.length());
            final Context app = panel.activity.getApplicationContext();
            SessionManager.executor.execute(() -> {
                AnimationDrawable animation = null;
                int cut = word.indexOf('_');
                if (cut != -1) {
                    try {
                        PluginLoader loader = new PluginLoader(app, PLUGIN_PREFIX + word.substring(0, cut));
                        loader.init();
                        animation = loader.getAnimation(word);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                panel.loaded.postValue(new LikeItem<>(word, animation));
            });
        }

        public static FragmentActivity getActivity(SmileyGridAdapter adapter) {
            return adapter.panel.activity;
        }

        /** True while the grid shows the stamps of a pack (false for the recent list). */
        public static boolean isBuiltIn(SmileyGridAdapter adapter) {
            return adapter.builtIn;
        }

        public static void onSmileyClick(SmileyGridAdapter adapter, SmileyViewHolder holder) {
            if (holder.item != null) {
                adapter.panel.send(holder.item.content);
            }
        }

        /** Long-press menu: 1 drops the item from the recent list, 2 sends it. */
        public static void onPopupAction(SmileyGridAdapter adapter, SmileyHolder item, int choice) {
            if (choice == 1) {
                SessionManager.executor.execute(new DelayedActionTask(adapter.panel.viewModel, item.content, 1));
            } else if (choice == 2) {
                adapter.panel.send(item.content);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public SmileyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int size = AppUtils.dpToPx(context, 64);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(image, new LinearLayout.LayoutParams(size, 0, 1f));
            TextView label = new TextView(context);
            label.setSingleLine(true);
            cell.addView(label);
            return new SmileyViewHolder(cell, image, label);
        }

        @Override
        public void onBindViewHolder(@NonNull SmileyViewHolder holder, int position) {
            final String content = items.get(position);
            final SmileyHolder item = new SmileyHolder(this, content);
            holder.item = item;
            // A GIF has no picture in the panel; its id stands for it.
            holder.label.setText(content.startsWith(STAMP) ? "" : content.substring(content.indexOf("//") + 2));
            item.loadInto(holder.image);
            holder.itemView.setOnClickListener(new SmileyClickRouter(this, holder, 0));
            holder.itemView.setOnTouchListener((v, event) -> {
                panel.previewHelper.handleTouch(v, event, item, new SmileyPopupHostHolder(this));
                return false;
            });
            holder.itemView.setOnLongClickListener(v -> {
                showMenu(v, item);
                return true;
            });
        }

        private void showMenu(View anchor, SmileyHolder item) {
            Context context = anchor.getContext();
            LinearLayout menu = new LinearLayout(context);
            menu.setOrientation(LinearLayout.VERTICAL);
            PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            GifSelectionHandler handler = new GifSelectionHandler(this, item);
            Button send = new Button(context);
            send.setText(android.R.string.ok);
            send.setOnClickListener(new PopupChoiceTwoListener(handler, item, popup));
            menu.addView(send);
            if (!builtIn) {
                Button remove = new Button(context);
                remove.setText(android.R.string.cut);
                remove.setOnClickListener(new PopupChoiceOneListener(handler, item, popup));
                menu.addView(remove);
            }
            popup.showAsDropDown(anchor);
        }
    }

    public static final class TabViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TabViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }

    /** Tab 0 is the recent list, tab 1 the GIF keyboard, tab i the pack items[i - 2]. */
    public static final class SmileyTabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        final SmileyPanel panel;
        final ArrayList<String> items = new ArrayList<>();
        int selected = 0;

        SmileyTabAdapter(SmileyPanel panel) {
            this.panel = panel;
        }

        void select(int position) {
            selected = position;
            notifyDataSetChanged();
            panel.showTab(position);
        }

        public static void onItemClick(SmileyTabAdapter adapter, TabViewHolder holder) {
            int position = holder.getBindingAdapterPosition();
            if (position == adapter.items.size() + 2) {
                adapter.panel.openCatalogue();
            } else if (position >= 0) {
                adapter.select(position);
            }
        }

        /** The recent tab, the GIF tab, a tab per chosen pack, and the catalogue's "+". */
        @Override
        public int getItemCount() {
            return items.size() + 3;
        }

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView title = new TextView(parent.getContext());
            int pad = AppUtils.dpToPx(parent.getContext(), 12);
            title.setPadding(pad, 0, pad, 0);
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new TabViewHolder(title);
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            holder.title.setText(position == 0 ? "\u2605" : position == 1 ? "GIF" : position > items.size() + 1 ? "+" : items.get(position - 2));
            holder.title.setSelected(position == selected);
            holder.title.setAlpha(position == selected ? 1f : 0.5f);
            holder.itemView.setOnClickListener(new PluginClickListener(this, holder));
        }
    }
}

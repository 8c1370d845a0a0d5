/*
 * Shows the animation plugin catalog as a two-column grid. The activity passes a boolean from its
 * intent to ExploreAnimListFragment as argument "b". When that flag is false, the fragment shows
 * the full list from AnimCatalog.getAnimItems. When it is true, the shared SmileyPanel list is
 * mapped into the adapter through a LiveData transformation, and a sort item opens
 * SmileySettingsActivity; the list that comes back is dispatched to the view model on a background
 * executor. AnimCatalog builds the items from two parallel name arrays and matching string
 * resources, and PluginAdapter binds them and hands taps to the load dialog.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Transformations;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.ads.SessionManager;
import app.dispatch.DispatchRunnable;
import handlers.ConfirmClickListener;
import app.listeners2.ListMapper;
import app.listeners2.ListObserver;
import app.listeners2.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import plugin.SmileyItem;

/**
 * Activity for previewing animations.
 * It contains an animation list.
 *
 */
public class ExploreAnimListActivity extends SwipeActionBarActivity {

    public static final int requestCode = 0;
    /**
     * Sets up the toolbar and adds the animation list fragment.
     *
     * @param savedInstanceState - If the activity is being re-created from a previous
     *                           saved state, this is the state.
     * @see androidx.appcompat.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Passes the inverse of the dark-mode flag, so the status bar styling is chosen from the
        // current configuration on every creation.
        AppUtils.setStatusBarStyle(this, !AppUtils.isDarkMode(getResources().getConfiguration()));
        setContentView(R.layout.activity_explore_anim);
        
        setSupportActionBar(findViewById(R.id.toolbar));
        // setSupportActionBar must run first, because before it getSupportActionBar returns no bar
        // and this call would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        // A missing extra means browse mode (false). The flag reaches the fragment only through
        // the "b" argument, which onViewCreated reads.
        boolean bb=getIntent().getBooleanExtra("app.torvavik.dt",false);
        ExploreAnimListFragment blf=new ExploreAnimListFragment();
        Bundle args=new Bundle();
        args.putBoolean("b",bb);
        blf.setArguments(args);
        // replace runs on every onCreate, so after recreation a fragment restored from saved state
        // is swapped for a fresh one under the same "expAnim" tag.
        ft.replace(R.id.container, blf,"expAnim");
        ft.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow enabled in onCreate is sent through ActivityNavigator.goBack instead of the
        // framework's default up handling.
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.goBack(this,false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment showing the animation grid.
     */
    public static class ExploreAnimListFragment extends Fragment {

        /**
         * Raised only by filterUnselected when two or more items are selected. It is never reset
         * here, so once true the sort item stays on every menu rebuild.
         */
        private boolean sortEnabled =false;
        /**
         * Registered only in selection mode and stays null in browse mode, which is why the sort
         * handler checks it before launching.
         */
        private ActivityResultLauncher<Intent> pickerLauncher = null;
        /**
         * Assigned only in selection mode. onSmileyResult dispatches to it, and that method is
         * reachable only through the launcher registered in the same branch.
         */
        private SmileyPanel.SmileyViewModel viewModel = null;

        /**
         * Any result other than RESULT_OK, such as RESULT_CANCELED after a back press, leaves the
         * list untouched. On success the returned string list goes, with code 8, to a
         * DispatchRunnable on the shared executor, so the view model is updated off the main
         * thread.
         */
        public static void onSmileyResult(final ExploreAnimListFragment frag, final ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                final ArrayList<String> selectedSmileys= result.getData().getStringArrayListExtra("app.torvavik.dt");
                SessionManager.executor.execute(new DispatchRunnable(frag.viewModel, 8, selectedSmileys));
            }
        }

        //remove animation items already selected
        public static ArrayList filterUnselected(ExploreAnimListFragment frag, ArrayList selectedItems){
            // Builds the catalog afresh and keeps only items whose short name is absent from
            // selectedItems, using a case-sensitive match against mixedCaseNames entries. For
            // example, selecting "Bob" and "duck" leaves 35 of the 37 items, and because the size
            // is 2 it also enables sorting.
            ArrayList<SmileyItem> ir= AnimCatalog.getAnimItems(frag.getContext());
            Iterator<SmileyItem> iterator=ir.iterator();
            ArrayList result=new ArrayList();
            while(iterator.hasNext()){
                SmileyItem pa=iterator.next();
                // The cut at 17 is exact because getAnimItems builds every package name with this
                // prefix.
                String name=pa.getPackageName().substring(17);//"com.sayhi.plugin.aname"-->aname
                if(!selectedItems.contains(name))result.add(pa);
            }
            // With fewer than two selections the flag is left as it was. invalidateOptionsMenu
            // makes the host call onCreateOptionsMenu again, so the sort item appears without
            // recreating the screen.
            if(selectedItems.size() >=2 ){
                frag.sortEnabled=true;
                frag.getActivity().invalidateOptionsMenu();
            }
            return result;
        }

        /**
         * Adds the sort item once sorting is enabled.
         */
        @Override
        public final void onCreateOptionsMenu(@androidx.annotation.NonNull final Menu menu,
                                              @androidx.annotation.NonNull final MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);

            // Id 1 is the value onOptionsItemSelected matches, and SHOW_AS_ACTION_ALWAYS keeps the
            // item on the toolbar. This method runs only after setHasOptionsMenu(true), which
            // happens in selection mode.
            if (sortEnabled) {
                MenuItem item=menu.add(Menu.NONE, 1, 0, R.string.sort);
                item.setIcon(android.R.drawable.ic_menu_sort_by_size);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

        }

        @Override
        public final View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater,
                                       ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
            // The layout must contain android.R.id.empty and android.R.id.list, because
            // onViewCreated looks both up without null checks.
            View v=inflater.inflate(R.layout.fragment_find, container, false);

            return v;
        }

        @Override
        public final boolean onOptionsItemSelected(@androidx.annotation.NonNull final MenuItem item) {
            final int id=item.getItemId();
            // The click is consumed even when no launcher is registered. The list is sent under
            // "app.torvavik.dt", the same key onSmileyResult reads back.
            if(id==1){//sort preference
                // getValue gives whatever list the LiveData holds now, so the settings screen
                // opens with the current selection and returns its edited copy to onSmileyResult.
                if(pickerLauncher!=null){
                    final Intent intent=new Intent(getActivity(),SmileySettingsActivity.class);
                    intent.putStringArrayListExtra("app.torvavik.dt", (ArrayList) SmileyPanel.SmileyViewModel.getSmileyList().getValue());
                    pickerLauncher.launch(intent);
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public final void onViewCreated(@androidx.annotation.NonNull final View view,
                                        @androidx.annotation.Nullable final Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final TextView empty =view.findViewById(android.R.id.empty);
            // The empty-state text is hidden in both modes, so an empty grid shows nothing at all.
            empty.setVisibility(View.GONE);
            boolean bb=getArguments().getBoolean("b");
            final RecyclerView rv = view.findViewById(android.R.id.list);
            final Context context=getContext();
            // Two columns. PluginAdapter derives its icon height from half the screen width to
            // match this column count.
            rv.setLayoutManager(new GridLayoutManager(context, 2));
            rv.addItemDecoration(new GridSpaceDecoration());
            // SaveCallback carries this fragment and the mode flag, and onItemClick later reads
            // them back as activity and reopen.
            PluginAdapter adapter = new PluginAdapter(getActivity(),new SaveCallback(this, bb));
            rv.setAdapter(adapter);

            if (bb) {// selection mode: hide chosen items and allow sorting
                viewModel = SmileyPanel.SmileyViewModel.getInstance(getActivity());
                // registerForActivityResult has to be called before the fragment reaches STARTED,
                // which holds here. The lambda only forwards to the static onSmileyResult.
                pickerLauncher= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSmileyResult(this, result));
                // Each change to the shared smiley list passes through ListMapper before
                // ListObserver gives it to the adapter. Using the view lifecycle owner detaches
                // the observer when this view is destroyed.
                Transformations.map(SmileyPanel.SmileyViewModel.getSmileyList(), new ListMapper(this, 0)::invoke)
                        .observe(getViewLifecycleOwner(), new ListObserver(adapter, 0));
                // Only selection mode asks for menu callbacks, so browse mode never shows the sort
                // item.
                setHasOptionsMenu(true);
            } else {
                // Browse mode sets the full catalog once and observes nothing, so the list does
                // not change afterwards.
                adapter.setItems(AnimCatalog.getAnimItems(getContext()));
            }
        }

        // Adapter
        public static final class PluginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            private final LayoutInflater inflater;
            /**
             * Starts empty, so getItemCount is 0 until setItems runs.
             */
            private ArrayList<SmileyItem> items = new ArrayList<>();
            private final FragmentActivity activity;
            /**
             * Can be null. onItemClick then ignores taps instead of opening the dialog.
             */
            private SaveCallback clickHandler;
            private final int itemHeight;

            public PluginAdapter(FragmentActivity context,SaveCallback chandler) {
                // RecyclerView rejects a change to stable ids after observers are registered, so
                // this must happen before the adapter is attached.
                setHasStableIds(true);
                this.activity = context;
                inflater= context.getLayoutInflater();
                clickHandler =chandler;
                // Half the screen width scaled by 500/1024, using integer math. For a width of
                // 1080: 540*500 = 270000, and 270000/1024 = 263 pixels.
                int height=(AppUtils.getScreenWidth(context)/2)*500/1024;
                itemHeight=height;
            }

            public static void onItemClick(@androidx.annotation.NonNull final PluginAdapter adapter,
                                    @androidx.annotation.NonNull final PluginViewHolder vh) {
                // NO_POSITION means the holder is no longer bound, for example during a removal
                // animation, so the tap is dropped instead of reading a wrong index.
                int i=vh.getBindingAdapterPosition();
                if(i==RecyclerView.NO_POSITION)return;
                final SmileyItem item=adapter.items.get(i);
                SaveCallback handle=adapter.clickHandler;
                // The last flag is the inverse of selectMode (reopen). handle.activity must be an
                // ExploreAnimListFragment or the cast throws.
                if(handle!=null) AnimListActivity.LoadAnimDialog.show2(((ExploreAnimListFragment)handle.activity).getActivity(),item.getPackageName(), item.getTitle(),!handle.reopen);
            }

            public final void setItems(ArrayList<SmileyItem> data){
                // Keeps the caller's list reference rather than a copy, and notifyDataSetChanged
                // rebinds every visible row.
                this.items=data;
                notifyDataSetChanged();
            }

            @Override
            public final int getItemCount() {
                return items.size();
            }

            @Override
            public final long getItemId(int position) {
                // Ids equal positions, so an item keeps its id only while its index is unchanged.
                return position;
            }

            @Override
            public final void onBindViewHolder(@androidx.annotation.NonNull final RecyclerView.ViewHolder vh0, final int position) {
                final PluginViewHolder vh = (PluginViewHolder) vh0;
                SmileyItem data=items.get(position);
                // Glide is tied to the activity, so pending loads stop when the activity is
                // destroyed.
                RequestBuilder<Drawable> ri=Glide.with(activity).load(data.icon);
                ri.into(vh.icon);
                vh.title.setText(data.getTitle());
                // A bg of 0 means no tint. Example: "com.sayhi.plugin.Aladdin" maps through name()
                // to "aladdin", so the lookup is for the color "statesbar_bkg_aladdin";
                // getIdentifier returns 0 when no such resource exists.
                int bg=0;
                String pn=data.getPackageName();
                if (pn.startsWith("com.sayhi.plugin.")) {

                    pn =AnimCatalog.name(pn.substring(17));
                    int resid = activity.getResources().getIdentifier("statesbar_bkg_" + pn
                            , "color", activity.getPackageName());

                    if(resid!=0) bg= ContextCompat.getColor(activity,resid);
                }

                // When no color is found, the icon parent's background is left as it already is.
                if(bg!=0)((View)vh.icon.getParent()).setBackgroundColor(bg);
            }

            @androidx.annotation.NonNull
            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull final ViewGroup parent, final int viewType) {
                // The inflated root must be a ViewGroup whose first child is the icon ImageView,
                // as PluginViewHolder expects.
                final View v = inflater.inflate(R.layout.sub_plugin_item_new, parent, false);
                PluginViewHolder vh=new PluginViewHolder(v);
                // Changes the icon's existing layout params in place before the first layout pass,
                // so every icon gets itemHeight.
                ViewGroup.LayoutParams lp= vh.icon.getLayoutParams();
                lp.height=itemHeight;
                // A listener is attached once per created holder, not on each bind, and carries
                // the holder so the position can be read at click time.
                v.setOnClickListener(new ConfirmClickListener(PluginAdapter.this,2,vh));
                return vh;
            }
        }

        public static final class PluginViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView title;

            public PluginViewHolder(@androidx.annotation.NonNull final View itemView) {
                super(itemView);
                // Takes child 0 of the root by position, not by id, so the icon must stay first in
                // sub_plugin_item_new.
                icon=(ImageView) ((ViewGroup)itemView).getChildAt(0);
                title =itemView.findViewById(android.R.id.text1);
            }
        }
    }

    public static final class AnimCatalog {

        /**
         * Parallel to mixedCaseNames: index i in both arrays names the same animation. These forms
         * build the banner file names and the color resource names.
         */
        public static final String[] lowerCaseNames = {
                "bob", "duck", "fear", "hulk", "nini", "beauty", "black", "red", "dorara", "rabbit", "baby",
                "wanzi", "wildman", "chicken", "MOJO", "MrGold", "smcat", "sockman", "sockman2", "rico", "TF",
                "love", "TM", "banban", "pandada3", "dxh", "aladdin", "arabmarid", "bella", "samiercouple", "fishman", "kitty", "moustache",
                "morgan", "mrma", "sandcouple","yellowchicken"
        };
        /**
         * Used as the package suffix after "com.sayhi.plugin." and as the keys matched against a
         * selection list.
         */
        public static final String[] mixedCaseNames = {//case sensitive
                "Bob", "duck", "fear", "Hulk", "nini", "beauty", "black", "red", "dorara", "rabbit", "baby",
                "wanzi", "wildman", "chicken", "MOJO", "MrGold", "smcat", "sockman", "sockman2", "rico", "TF",
                "love", "TM", "banban", "pandada3", "dxh", "Aladdin", "Arab", "bella", "couple", "fish", "kitty", "ml",
                "Morgan", "Mrma", "Sand", "ychicken"
        };

        public static ArrayList<SmileyItem> getAnimItems(Context context) {
            // The order must match mixedCaseNames. The loop runs to nameId.length and indexes
            // mixedCaseNames, so a longer nameId would throw ArrayIndexOutOfBoundsException.
            final int[] nameId = {
                    R.string.anim_bob, R.string.anim_duck, R.string.anim_fear, R.string.anim_hulk,
                    R.string.anim_nini, R.string.anim_beauty, R.string.anim_black, R.string.anim_redgirl,
                    R.string.anim_dorara, R.string.anim_rabbit, R.string.anim_baby, R.string.anim_wanzi,
                    R.string.anim_wildman, R.string.anim_chicken, R.string.anim_mojo, R.string.anim_mrgold,
                    R.string.anim_smellycat, R.string.anim_sockman, R.string.anim_sockman2, R.string.anim_rico,
                    R.string.anim_tinyfox, R.string.anim_tinylove, R.string.anim_tinyms,
                    R.string.anim_banban, R.string.anim_pandada, R.string.anim_beans, R.string.anim_aladdin,
                    R.string.anim_arab, R.string.anim_bella, R.string.anim_samier,
                    R.string.anim_fish, R.string.anim_kitty, R.string.anim_moustache, R.string.anim_morgan,
                    R.string.anim_mrma, R.string.anim_sand, R.string.anim_ychicken,
            };
            // These five names are moved to the front of the list when the default language is
            // Arabic. Only membership counts, not the order written here.
            List<String> al=Arrays.asList("Aladdin", "Sand", "ml", "couple", "Arab");
            // Compares language codes, and the Locale built from "ar" reports "ar".
            boolean isAraicLang=Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage());
            // 37 is the catalog size and serves only as a capacity hint.
            final ArrayList<SmileyItem> items=new ArrayList<>(37);
            for(int i=0;i< nameId.length;i++){
                String name=mixedCaseNames[i];
                String text=context.getString(nameId[i]);
                context.getApplicationContext();
                String url= "com.sayhi.plugin." + name;
                // The banner name uses the lowercase mapping, so "ml" becomes "moustache" and
                // "Arab" becomes "arabmarid".
                String artURL="https://banner-cdn.example/banner/" + name(name).toLowerCase() + ".png";
                SmileyItem pa=new SmileyItem(text,url,artURL);
                // Each match is inserted at index 0, so the front ends up in reverse catalog
                // order: Sand, ml, couple, Arab, Aladdin, then everything else in order.
                if(isAraicLang && al.contains(name)){
                    items.add(0,pa);
                }
                else items.add(pa);
            }
            return items;
        }

        // Maps a name from mixedCaseNames to its entry in lowerCaseNames
        private static String name(String folder) {
            // A linear search. For example, "Arab" is at index 27, so the result is
            // lowerCaseNames[27], "arabmarid". A name not in the array comes back unchanged.
            int i = Arrays.asList(mixedCaseNames).indexOf(folder);
            String name = i >= 0 ? lowerCaseNames[i] : folder;
            return name;
        }

    }

}

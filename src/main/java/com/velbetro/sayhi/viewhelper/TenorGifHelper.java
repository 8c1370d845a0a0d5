/*
 * Backs a three-tab GIF picker built on the Tenor web API: a search tab that pages through
 * trending or query results, and recent and favourite tabs stored in a local SQLite table. Network
 * helpers build request URLs, fetch them over HttpURLConnection and parse the JSON into Gif
 * records, while GifDatabase stores Gif rows tagged by type and ordered by insertion time.
 * GifViewModel is shared by the activity's fragments: it opens the table on
 * SessionManager.executor, exposes one LiveData list per type, and posts updated list copies after
 * each insert or delete. SearchFragment turns a {query, page position} pair into pages through
 * switchMap and asks for the next page when the adapter binds its last item. GifDetailViewModel
 * loads one GIF's file and stored record, and sets a static flag that makes the favourites tab
 * queue a task on resume.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.torvavik.ui.R;

import app.ads.ChatPrefs;
import app.ads.ClickHandler;
import app.ads.SessionManager;
import app.ads.ServerUrls;
import app.chat.AppUtils;
import ChatContracts.DbHelperUtils;
import app.listeners.LifecycleObserverAdapter;
import app.listeners.RemoveFavouriteListener;
import app.listeners2.DialogClickListener;
import app.listeners2.DismissClickListener;
import app.listeners2.FavoriteDialogListener;
import app.listeners2.GifDownloadTask;
import app.listeners2.GifItemClickListener;
import app.listeners2.GifLongClickListener;
import app.listeners2.Pair2;
import app.listeners2.ResultObserver;
import app.loaders.GifDetailLoader;
import app.tasks.InsertGifTask;

import common.customview.CustomAlertBuilder;
import common.customview.CustomAlertBuilderNew;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TenorGifHelper {


    /* Tenor GIF item, parsed from JSON or read from the database */
    public static final class Gif {
        /**
         * Empty for GIFs built from a URL and a size; otherwise the Tenor id, which
         * GifViewModel.updateList compares to skip re-adding the newest item.
         */
        public final String tenorId;
        public final String previewUrl;
        public final String gifUrl;
        public final int width;
        public final int height;
        /**
         * Row id in GifDatabase, or -1 when this object has no stored row; removeGif deletes by it
         * when set and falls back to URL plus type otherwise.
         */
        public long rowId = -1;
        /**
         * Cached pixel height of the grid cell, computed on first bind by GifAdapter and reused
         * afterwards; -1 means not yet computed.
         */
        public int displayHeight = -1;

        /**
         * Builds a record from a URL and decoded size only, as GifDetailViewModel.loadGif does for
         * a GIF not yet stored; tenorId and gifUrl stay empty.
         */
        public Gif(String previewUrl, int width, int height) {
            this.tenorId = "";
            this.previewUrl = previewUrl;
            this.width = width;
            this.height = height;
            this.gifUrl = "";
        }

        /**
         * Two Gifs are equal when their preview URLs match, whatever their ids or row ids, which
         * lets list remove and contains in GifViewModel find a record by URL alone.
         */
        @Override
        public final boolean equals(@androidx.annotation.Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null)
                return false;
            if (Gif.class == obj.getClass()) {
                Gif gif = (Gif) obj;
                return TextUtils.equals(previewUrl, gif.previewUrl);
            } else return false;

        }

        /**
         * Hashes only the preview URL so it stays consistent with equals.
         */
        @Override
        public final int hashCode() {
            return previewUrl == null ? 0 : previewUrl.hashCode();
        }

        /**
         * Copies the Tenor fields but not rowId or displayHeight, which restart at -1; insertGif
         * relies on this so a new row id doesn't overwrite the id held by another list's object.
         */
        public Gif(Gif gif) {
            this.tenorId = gif.tenorId;
            this.previewUrl = gif.previewUrl;
            this.gifUrl = gif.gifUrl;
            this.width = gif.width;
            this.height = gif.height;
        }

        /**
         * Reads the row the cursor points at; the cursor must be positioned on a row and include
         * every column named here, as the full-row queries in GifDatabase do.
         */
        public Gif(Cursor cursor) {
            this.tenorId = cursor.getString(cursor.getColumnIndex(GifDatabase.COLUMN_TENOR_ID));
            this.previewUrl = cursor.getString(cursor.getColumnIndex(GifDatabase.COLUMN_TENOR_PREVIEW_URL));
            this.gifUrl = cursor.getString(cursor.getColumnIndex(GifDatabase.COLUMN_URL));
            this.width = cursor.getInt(cursor.getColumnIndex(GifDatabase.COLUMN_WIDTH));
            this.height = cursor.getInt(cursor.getColumnIndex(GifDatabase.COLUMN_HEIGHT));
            this.rowId = cursor.getLong(cursor.getColumnIndex(GifDatabase._ID));
        }

        /**
         * Takes the first media entry: its tinygif URL becomes the preview, and its gif URL and
         * dims give the full URL and size, dims[0] width and dims[1] height. Any missing key
         * throws JSONException, which SearchPage catches per item.
         */
        public Gif(JSONObject json) throws JSONException {
            this.tenorId = json.getString("id");
            JSONObject tiny = json.getJSONArray("media")
                    .getJSONObject(0).getJSONObject("tinygif");
            this.previewUrl = tiny.getString("url");
            JSONObject gif = json.getJSONArray("media")
                    .getJSONObject(0).getJSONObject("gif");
            this.gifUrl = gif.getString("url");
            JSONArray dims = gif.getJSONArray("dims");
            this.width = dims.getInt(0);
            this.height = dims.getInt(1);
        }
    }


    /**
     * Holds one GIF shown in detail: result carries the downloaded file paired with its Gif
     * record, and favourite toggling writes straight to the table opened by loadGif.
     */
    public static final class GifDetailViewModel extends AndroidViewModel {

        /**
         * Set after any favourite change made here, then read and cleared by the favourites tab of
         * FindFragment in onResume; being static, it spans view model instances.
         */
        public static boolean favouritesChanged;
        private MutableLiveData<androidx.core.util.Pair<File, Gif>> result = new MutableLiveData<>();
        /**
         * Stays null until loadGif opens it on the executor; toggleFavourite does nothing before
         * then.
         */
        private GifDatabase database = null;

        public static final class GifDetailViewModelFactory implements ViewModelProvider.Factory {

            private final Application application;
            private final String gifUrl;

            public GifDetailViewModelFactory(Application application, String gifUrl) {
                this.application = application;
                this.gifUrl = gifUrl;
            }

            /**
             * Unchecked cast: a GifDetailViewModel is returned whatever class is asked for, so
             * callers must request that class.
             */
            @Override
            public final <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new GifDetailViewModel(application, gifUrl);
            }
        }



        /**
         * Loading starts at construction, on SessionManager.executor, with the Application and URL
         * handed to GifDetailLoader.
         */
        public GifDetailViewModel(Application application, String gifUrl) {
            super(application);
            SessionManager.executor.execute(new GifDetailLoader(this, application, gifUrl));
        }

        /**
         * Adding stores the GIF as a favourite and keeps the new row id; removing deletes that row
         * and resets the id to -1, so the next toggle inserts again. result must already hold a
         * value, because its file is reused in the new pair.
         */
        public static void applyFavourite(GifDetailViewModel vModel, boolean toAdd, Gif gif) {
            if (toAdd) {
                gif.rowId = vModel.database.insert(gif, GifViewModel.TYPE_FAVOURITE);
            } else {
                vModel.database.deleteById(gif.rowId);
                gif.rowId = -1L;
            }
            favouritesChanged = true;
            MutableLiveData<androidx.core.util.Pair<File, Gif>> result = vModel.result;
            androidx.core.util.Pair<File, Gif> current = result.getValue();
            result.postValue(new promo.LikeItem<File, Gif>((File) current.first, gif));
        }

        /**
         * Blocking: both Glide submit().get() calls wait for the download, so this must run off
         * the main thread. Only ExecutionException and InterruptedException are caught, and they
         * end in a pair of two nulls.
         */
        public static void loadGif(GifDetailViewModel vModel, Application application, String gifUrl) {
            MutableLiveData<androidx.core.util.Pair<File, Gif>> result = vModel.result;
            // Uses the same table name as GifViewModel.initialize, "gif" plus ChatPrefs.getHiNo,
            // so both see the same rows.
            vModel.database = new GifDatabase(DbHelperUtils.getHelper(application).getReadableDatabase(),
                    "gif" + ChatPrefs.getHiNo(vModel.getApplication()));


            try {
                final File file = (File) com.bumptech.glide.Glide.with(application)
                        .asFile().load(gifUrl).submit().get();
                // Looks the URL up in the preview-URL column; GIFs stored from this screen keep
                // that URL as their preview, so a hit means it was saved before.
                SparseArray<Gif> array = vModel.database.getByUrl(gifUrl);
                final Gif gif;
                if (array.size() == 0) {
                    // not stored yet: read the size from the decoded GIF
                    com.bumptech.glide.load.resource.gif.GifDrawable drawable = com.bumptech.glide.Glide.with(application)
                            .asGif().load(gifUrl).submit().get();
                    gif = new Gif(gifUrl, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else {
                    // A favourite row wins, so the screen can show it as favourited and remove it
                    // by row id.
                    Gif gif2 = array.get(GifViewModel.TYPE_FAVOURITE);
                    if (gif2 != null) {
                        gif = gif2;
                    } else {
                        Gif gif3 = array.get(GifViewModel.TYPE_RECENT);
                        // A recent row is not a favourite, so its id is cleared; otherwise a
                        // remove in applyFavourite would delete the recent row.
                        gif3.rowId = -1;
                        gif = gif3;
                    }
                }
                result.postValue(new promo.LikeItem<File, Gif>(file, gif));
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result.postValue(new androidx.core.util.Pair<File, Gif>(null, null));
        }

        /**
         * Queued on SessionManager.executor with this view model, the gif and the flag; ignored
         * until loadGif has opened the database.
         */
        public final void toggleFavourite(final Gif gif, boolean toAdd) {
            if (database == null) return;
            SessionManager.executor.execute(
                    new androidx.browser.customtabs.l_2(1, this, gif, toAdd));

        }


        public final LiveData<androidx.core.util.Pair<File, Gif>> getResult() {
            return result;
        }
    }

    /* Paging based search query */
    public static final class SearchPage {
        public final int status; // -2 error , -1 unknown , 0 success
        public final String query;
        /**
         * Position token from the response, sent back as the pos parameter to get the following
         * page; null until parsed.
         */
        public String next = null;
        /**
         * Null unless parsing succeeded; GIFs that fail to parse are skipped, so it can be shorter
         * than the response list.
         */
        public ArrayList<Gif> results = null;

        /**
         * Placeholder page with status -1 and no results.
         */
        public SearchPage(String query) {
            status = -1;
            this.query = query;
        }

        /**
         * A missing or malformed next or results key makes the whole page status -2; next is read
         * first, so a response without it fails even when results are present.
         */
        public SearchPage(String query, JSONObject json) {
            this.query = query;
            int status;
            try {
                next = json.getString("next");
                JSONArray list = json.getJSONArray("results");
                results = new ArrayList<>(list.length());
                for (int i = 0; i < list.length(); i++) {
                    try {
                        results.add(new Gif(list.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                status = 0;
            } catch (JSONException e) {
                e.printStackTrace();
                status = -2;
            }
            this.status = status;
        }
    }

    /* Fetches one page of trending GIFs, or of search results when a query is given */
    public static JSONObject fetchSearchPage(String query, String next) {
        StringBuilder urlBuilder = new StringBuilder();
        // An empty or null query means trending. For query "cat dog" with next "16" the URL ends
        // in limit=16&q=cat%20dog&pos=16, followed by the filters and the device language, such as
        // locale=en.
        if (TextUtils.isEmpty(query)) {
            // trending
            urlBuilder.append(ServerUrls.gifApiUrl).append("trending?key=YOUR_TENOR_API_KEY&limit=16");
        } else {
            // search
            urlBuilder.append(ServerUrls.gifApiUrl).append("search?key=YOUR_TENOR_API_KEY&limit=16&q=");
            urlBuilder.append(Uri.encode(query));
        }
        // The first page passes an empty next, so no pos parameter is sent; next is appended as
        // received.
        if (!TextUtils.isEmpty(next)) {
            urlBuilder.append("&pos=").append(next);
        }
        // these are the filters
        urlBuilder.append("&ar_range=wide&media_filter=minimal&locale=").append(Locale.getDefault().getLanguage());
        // Returns null when the request or the parsing fails.
        return fetchJson(urlBuilder.toString());
    }

    /**
     * Reports a share only when both id and query are present; the response is read and discarded.
     * The query is form-encoded, so spaces become plus signs, while the id is sent as given.
     */
    public static void registerShare(String urlId, String query) {
        if (!TextUtils.isEmpty(urlId) && !TextUtils.isEmpty(query)) {
            try {
                fetchJson(ServerUrls.gifApiUrl + "registershare?key=YOUR_TENOR_API_KEY&id=" +
                        urlId + "&q=" + URLEncoder.encode(query, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /** The GIF with this id (for the smiley panel, which gets only the id of a picked GIF), or null. */
    public static Gif fetchGif(String id) {
        // Any failure, including a null response from fetchJson or an empty results array, is
        // caught and turned into null; only the first result is used.
        try {
            return new Gif(fetchJson(ServerUrls.gifApiUrl + "gifs?key=YOUR_TENOR_API_KEY&media_filter=minimal&ids="
                    + Uri.encode(id)).getJSONArray("results").getJSONObject(0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* Fetch tenor json from URL */
    private static JSONObject fetchJson(String url) {
        // Any exception while connecting, reading or parsing is printed and becomes null; the
        // connection is disconnected in every case.
        HttpURLConnection urlConnection = null;
        try {
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Forces the request out and the status line to be read before readJson opens the
            // body.
            urlConnection.getResponseCode();
            return readJson(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

        return null;
    }


    private static JSONObject readJson(HttpURLConnection connection) throws JSONException {
        // Reads the whole body as UTF-8 in chunks of up to 4096 chars into one string, then parses
        // it as a single JSON object.
        final char[] buf = new char[4096];
        InputStream in = null;
        try {
            in = new BufferedInputStream(connection.getInputStream());
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringWriter writer = new StringWriter();
            int count;
            while (-1 != (count = reader.read(buf))) {
                writer.write(buf, 0, count);
            }
            return new JSONObject(writer.toString());
        } catch (IOException e) {
            return new JSONObject("");
        } finally {
            // The stream is closed on every path; an error while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Three fixed pages: 0 is the search tab, 1 a FindFragment of type 3 (recent) and 2 one of
     * type 2 (favourites), the type passed under argument key "t".
     */
    public static final class GifPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

        public GifPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @Override
        public final Fragment createFragment(int position) {
            if (position == 0) return new SearchFragment();
            else {
                int type;
                if (position == 1) type = 3;
                else type = 2;
                Bundle args = new Bundle();
                args.putInt("t", type);
                Fragment frag = new FindFragment();
                frag.setArguments(args);
                return frag;
            }
        }

        @Override
        public final int getItemCount() {
            return 3;
        }

        /**
         * Ids equal positions, which stays valid because the page set never changes.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }
    }

    /**
     * Activity-scoped: the Tenor id of the GIF last picked by a long press.
     */
    public static class SelectedGifViewModel extends ViewModel {
        public final MutableLiveData<String> selectedGif = new MutableLiveData<>();
    }

    public static class SearchViewModel extends ViewModel {
        public final MutableLiveData<String> query = new MutableLiveData<>();

    }

    /**
     * Search tab: shows trending GIFs at first and pages of search results for the query posted to
     * GifViewModel, appending each new page to the grid.
     */
    public static class SearchFragment extends Fragment {


        /**
         * Last page delivered for the current query; updateQuery reads its query and next token to
         * request more, and it is reset to null when a new query starts.
         */
        private SearchPage pendingPage = null;

        /**
         * All results shown so far for the current query, grown page by page and handed to the
         * adapter as its list.
         */
        private ArrayList<Gif> gifs = new ArrayList<>();

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_gif_search, container, false);
        }

        @Override
        public final void onPause() {
            super.onPause();
            // Hides the keyboard opened for the activity's search box; any exception, such as the
            // box being absent, is ignored.
            try {
                AppUtils.hideKeyboard(getContext(),
                        (EditText) getActivity().findViewById(R.id.et_gif_search));
            } catch (Exception ignored) {
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final ProgressBar progressBar = view.findViewById(R.id.gif_progress);
            final TextView notFoundText = view.findViewById(R.id.gif_hint);

            final MediatorLiveData<String[]> queryLive = new MediatorLiveData<>(); //Search Variable
            // Holds {query, page position}; the initial empty pair asks for the first trending
            // page as soon as it is observed.
            queryLive.setValue(new String[]{"", ""});

            final EditText searchBox = getActivity().findViewById(R.id.et_gif_search);
            final RecyclerView gifListView = view.findViewById(R.id.gif_list);

            final int space = AppUtils.dpToPx(getContext(), 2);
            gifListView.addItemDecoration(new SearchSpacingDecoration(space));

            final GifViewModel model = GifViewModel.obtain(getActivity());
            // Changes to the shared query in GifViewModel reach queryLive through this observer.
            queryLive.addSource(model.getQuery(), new LifecycleObserverAdapter(queryLive, 1));

            final StaggeredGridLayoutManager layoutManager = new ExpandStaggeredManager();
            gifListView.setLayoutManager(layoutManager);

            // The column width is a third of the screen, matching the three columns of
            // ExpandStaggeredManager. The constructor takes the long-click listener before the
            // click listener, so the keyboard callback handles long presses and GifSendCallback
            // handles taps.
            final GifAdapter adapter = new GifAdapter(getActivity(),
                    AppUtils.getScreenWidth(getActivity()) / 3,
                    new GifSelectKeyboardCallback(this, searchBox, model, queryLive),
                    new GifSendCallback(this, model));

            gifListView.setAdapter(adapter);

            final SearchFragment current = this;

            // input holds {query, next page position}
            Transformations.switchMap(queryLive, input -> {
                // An empty position marks the first page of a query: the grid and accumulated list
                // are cleared, the spinner shown, and pendingPage dropped so load-more can't ask
                // for the old query.
                if (TextUtils.isEmpty(input[1])) {
                    // it's a new query
                    adapter.setItems(new ArrayList<>());
                    gifs.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    pendingPage = null;
                }
                // A fresh LiveData per input; switchMap stops observing the previous one, so a
                // page still loading for an older input is never delivered.
                final MutableLiveData<SearchPage> result = new MutableLiveData<>();
                // The fetch for input is handed to SessionManager.executor together with result,
                // which switchMap forwards to the observer below.
                SessionManager.executor.execute(new androidx.work.impl.m_2(input, 7, result));
                return result;
            }).observe(getViewLifecycleOwner(), page -> {
                // Every delivered page is recorded, even a failed one, since updateQuery compares
                // against it.
                current.pendingPage = page;
                progressBar.setVisibility(View.GONE);
                if (page.status == 0) {
                    notFoundText.setVisibility(View.GONE);
                    // Successful pages are appended, so the adapter keeps the same growing list
                    // and rebinds it through setItems; a failed page shows the hint and leaves
                    // earlier items in place.
                    current.gifs.addAll(page.results);
                    adapter.setItems(current.gifs);
                } else {
                    notFoundText.setVisibility(View.VISIBLE);
                }
            });


            // GifAdapter reads first as the fragment and second as queryLive when its last item
            // binds, so this order must stay as is.
            adapter.setLoadMoreListener(new Pair2(current, queryLive));
        }

        /* Requests the next page when the last shown page belongs to the current query */
        public static final void updateQuery(SearchFragment frag, MediatorLiveData<String[]> queryLive) {
            // Example: queryLive holds {"cat", ""} and the page for "cat" arrives with next "16";
            // binding the last item posts {"cat", "16"}. Further binds before that page arrives
            // find value[1] already "16" and post nothing, and a page from a different query is
            // never used.
            if (frag.pendingPage != null) {
                String[] value = queryLive.getValue();
                if (value != null && TextUtils.equals(value[0], frag.pendingPage.query)) {
                    if (!TextUtils.equals(frag.pendingPage.next, value[1])) {
                        queryLive.postValue(new String[]{frag.pendingPage.query, frag.pendingPage.next});
                    }
                }
            }
        }
    }// Search


    /**
     * Recent or favourite tab, chosen by the "t" argument, showing the stored list for that type
     * from the shared GifViewModel.
     */
    public static class FindFragment extends Fragment {

        /* tab type from the arguments: 1, 2 favourites, 3 recent */
        private int type;


        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Arguments must be set, as GifPagerAdapter does; a missing bundle fails here.
            type = getArguments().getInt("t");
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_find, container, false);
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Only the favourites tab consumes the flag set by GifDetailViewModel; it queues a
            // task with the view model and clears the flag, so the task runs once per change.
            if (GifDetailViewModel.favouritesChanged && type == 2) {
                final GifViewModel model = GifViewModel.obtain(getActivity());
                SessionManager.executor.execute(//ASYNCHRONOUS
                        new androidx.profileinstaller.g_2(model, 7)
                );
                GifDetailViewModel.favouritesChanged = false;
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final GifViewModel model = GifViewModel.obtain(getActivity());

            final TextView notFoundText = view.findViewById(android.R.id.empty);
            final RecyclerView gifListView = view.findViewById(android.R.id.list);
            gifListView.setBackgroundColor(Color.TRANSPARENT);
            final int space = AppUtils.dpToPx(getContext(), 2);
            gifListView.addItemDecoration(new FindSpacingDecoration(space));
            final StaggeredGridLayoutManager layoutManager = new ExpandStaggeredManager();
            gifListView.setLayoutManager(layoutManager);

            // Long presses go to GifSelectionHandler and taps open showFavouriteDialog for the
            // tapped GIF, since the constructor takes the long-click listener first.
            final GifAdapter adapter = new GifAdapter(
                    getActivity(), AppUtils.getScreenWidth(getActivity()) / 3,
                    new GifSelectionHandler(this, model),
                    gif -> showFavouriteDialog(FindFragment.this, model, gif));

            gifListView.setAdapter(adapter);

            LiveData<ArrayList<Gif>> gifs = null;

            // Types other than 2 and 3 get no list, so their grid stays empty.
            if (type == 2) {
                gifs = model.getResults(GifViewModel.TYPE_FAVOURITE);
            } else if (type == 3) {
                gifs = model.getResults(GifViewModel.TYPE_RECENT);
            }

            if (gifs != null)
                gifs.observe(getViewLifecycleOwner(),
                        new ResultObserver(adapter, 2, notFoundText));
        }


        /**
         * Picks the dialog by tab type: 1 asks to add a favourite, 3 (recent) offers save or
         * remove, and 2 asks to remove the favourite. Nothing is shown for any other type.
         */
        public static void showFavouriteDialog(final FindFragment frag, final GifViewModel model, final Gif gif) {
            final FragmentActivity activity = frag.getActivity();
            AlertDialog al = null;
            if (frag.type == 1) {
                final CustomAlertBuilderNew builder = new CustomAlertBuilderNew(activity, 0).setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img).setTopIcon(R.drawable.img_rise_big);
                // show() comes before the action listeners are set because those listeners are
                // given the dialog it returns.
                al = builder.setMessage(R.string.favourite).show();
                builder.setOnActionListener(R.string.yes,
                        new GifItemClickListener(activity, model, gif, al))
                        .setOnActionCancelListener(R.string.no, new DismissClickListener(al, 0));
            } else if (frag.type == 3) {
                new CustomAlertBuilder(activity,1, false)
                        .setMessage(R.string.group_choose)
                        .setPositiveButton(R.string.save, new DialogClickListener(activity, model, gif,1))
                        .setNegativeButton(R.string.group_news_remove, new FavoriteDialogListener(model, gif))
                        .show();
            } else if (frag.type == 2) {
                final CustomAlertBuilderNew builder = new CustomAlertBuilderNew(activity, 0).setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img).setTopIcon(R.drawable.img_rise_big);
                al = builder.setMessage(R.string.group_news_remove).show();
                builder.setOnActionListener(R.string.yes,
                        new RemoveFavouriteListener(model, gif, al))
                        .setOnActionCancelListener(R.string.no, new DismissClickListener(al, 1));
            }

        }

    }//Find

    /**
     * Three-column vertical staggered grid that prints and drops exceptions thrown during layout
     * or scrolling rather than letting them propagate.
     */
    public static class ExpandStaggeredManager extends StaggeredGridLayoutManager {

        /**
         * Constructor used when the manager is named in a layout XML attribute.
         */
        public ExpandStaggeredManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public ExpandStaggeredManager() {
            super(3, RecyclerView.VERTICAL);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void scrollToPosition(int position) {
            try {
                super.scrollToPosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grid adapter for GIF previews; the item list is replaced wholesale, and binding the last
     * item triggers the load-more hook when one is set.
     */
    public static final class GifAdapter extends RecyclerView.Adapter {
        private final OnGifClickListener clickListener;
        private final FragmentActivity activity;
        private final int columnWidth;
        private final OnGifLongClickListener longClickListener;
        private ArrayList<Gif> items = new ArrayList<>();
        private Pair2 loadMoreListener = null;

        public GifAdapter(FragmentActivity activity, int columnWidth, OnGifLongClickListener longClickListener,
                          OnGifClickListener clickListener) {
            this.activity = activity;
            this.columnWidth = columnWidth;
            this.longClickListener = longClickListener;
            this.clickListener = clickListener;
            // Ids are positions, so after a list swap a cell at the same index keeps its id.
            setHasStableIds(true);
        }

        /**
         * getBindingAdapterPosition is -1 (NO_POSITION) while the holder is being removed or the
         * data is pending an update, so such taps are dropped.
         */
        public static void dispatchClick(GifAdapter adapter, GifViewHolder holder) {
            int position = holder.getBindingAdapterPosition();
            if (position >= 0) {
                OnGifClickListener listener = adapter.clickListener;
                if (listener != null) {
                    listener.onGifClick(adapter.items.get(position));
                }
            }
        }

        public static void dispatchLongClick(GifAdapter adapter, GifViewHolder holder) {
            int position = holder.getBindingAdapterPosition();
            if (position >= 0) {
                OnGifLongClickListener listener = adapter.longClickListener;
                if (listener != null) {
                    listener.onGifLongClick(adapter.items.get(position));
                }
            }
        }

        public final void setLoadMoreListener(Pair2 loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }


        public final void setItems(ArrayList<Gif> items) {
            // Keeps the caller's list itself, not a copy, so later changes to that list show up at
            // the next rebind.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 80 dp is only an initial height; onBindViewHolder sets each cell's height from the
            // GIF's aspect ratio.
            final ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(parent.getContext(), 80)));

            final GifViewHolder holder = new GifViewHolder(imageView);
            imageView.setOnClickListener(new ClickHandler(this, 1, holder));
            imageView.setOnLongClickListener(new GifLongClickListener(this, holder));

            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GifViewHolder vh = (GifViewHolder) holder;
            Gif gif = items.get(position);

            // The height keeps the aspect ratio at column width: a 498x280 GIF in a 360 px column
            // gets 360*280/498 = 202 px with integer division. Width 0 falls back to 80 px, not
            // dp. The result is cached on the Gif.
            if (gif.displayHeight <= 0) {
                if (gif.width > 0) {
                    gif.displayHeight = (columnWidth * gif.height / gif.width);
                } else {
                    gif.displayHeight = 80;
                }
            }
            ImageView imageView = vh.imageView;
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = gif.displayHeight;
            imageView.setLayoutParams(lp);
            // Gray shows until Glide has loaded the preview URL into the view.
            imageView.setBackgroundColor(Color.GRAY);
            com.bumptech.glide.Glide.with(imageView).load(gif.previewUrl).into(imageView);
            // Binding the last item asks SearchFragment.updateQuery for the next page; adapters of
            // the Find tabs have no listener, so nothing happens there.
            if (position == items.size() - 1) {
                if (loadMoreListener != null) {
                    SearchFragment.updateQuery((SearchFragment) loadMoreListener.first,
                            (MediatorLiveData<String[]>) loadMoreListener.second);
                }
            }
        }

    }// adapter

    interface OnGifClickListener {
        void onGifClick(final Gif gif);
    }

    interface OnGifLongClickListener {
        void onGifLongClick(final Gif gif);
    }

    public static final class GifViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public GifViewHolder(ImageView v) {
            super(v);
            imageView = v;
        }

    }// ViewHolder


    /**
     * Activity-scoped state shared by the GIF tabs: one LiveData list per stored type plus the
     * search query, backed by a GifDatabase opened on the executor after construction.
     */
    public static class GifViewModel extends AndroidViewModel {
        /**
         * Type values written to the table's type column and used as keys in resultsByType.
         */
        public static final int TYPE_FAVOURITE = 1;
        public static final int TYPE_RECENT = 0;

        private final SparseArray<MutableLiveData<ArrayList<Gif>>> resultsByType = new SparseArray<>();
        private final MutableLiveData<String> query = new MutableLiveData<>();
        private GifDatabase database = null;

        public GifViewModel(final Application application) {
            super(application);
            // Both LiveData exist before the database opens, so getResults for these two types
            // never returns null, though their values stay null until the first lists are posted.
            resultsByType.put(TYPE_FAVOURITE, new MutableLiveData<ArrayList<Gif>>());
            resultsByType.put(TYPE_RECENT, new MutableLiveData<ArrayList<Gif>>());
            SessionManager.executor.execute(() -> initialize(GifViewModel.this, application));
        }

        /**
         * Re-reads the favourites newest first and posts them; does nothing until initialize has
         * set the database.
         */
        public static void loadFavourites(GifViewModel model) {
            GifDatabase db = model.database;
            if (db != null) {
                ArrayList<Gif> list = db.getByType(TYPE_FAVOURITE);
                model.resultsByType.get(TYPE_FAVOURITE).postValue(list);
            }
        }

        /**
         * Deletes by row id when the GIF has one, else by preview URL and type. The list is
         * copied, the GIF removed from the copy by preview-URL equality, and the copy posted so
         * observers get a new list.
         */
        public static void removeGif(GifViewModel model, Gif gif, int type, ArrayList<Gif> list,
                                     MutableLiveData<ArrayList<Gif>> tvList) {
            long rowId = gif.rowId;
            if (rowId >= 0L) {
                model.database.deleteById(rowId);
            } else {
                model.database.deleteByUrl(type, gif.previewUrl);
            }
            ArrayList<Gif> newList = new ArrayList<>(list);
            newList.remove(gif);
            tvList.postValue(newList);
        }

        public static void insertGif(GifViewModel model, Gif gif, int type, ArrayList<Gif> list,
                                     MutableLiveData<ArrayList<Gif>> tvList) {
            // Deleting rows with the same URL and type first keeps one row per GIF per type; the
            // fresh insert gets the current time as its order, so it sorts first.
            model.database.deleteByUrl(type, gif.previewUrl);
            long rowId = model.database.insert(gif, type);
            // A GIF already holding a row id is copied before the new id is set, so the object in
            // another list, such as a favourite saved as recent, keeps its own id.
            if (gif.rowId >= 0L) {
                gif = new Gif(gif);
            }
            gif.rowId = rowId;
            ArrayList<Gif> newList = new ArrayList<>(list);
            // Removing an equal entry and inserting at index 0 moves an existing GIF to the front
            // instead of duplicating it.
            newList.remove(gif);
            newList.add(0, gif);
            // the recent list keeps at most 40 items
            if (newList.size() > 40 && type == TYPE_RECENT) {
                // Trims from the oldest end, deleting each dropped row: adding to 40 recents gives
                // 41, and the last one is removed from both list and table.
                while (newList.size() > 40) {
                    Gif removed = newList.remove(newList.size() - 1);
                    long removedId = removed.rowId;
                    if (removedId >= 0L) {
                        model.database.deleteById(removedId);
                        continue;
                    }
                    model.database.deleteByUrl(type, removed.previewUrl);
                }
            }
            tvList.postValue(newList);
        }

        @Override
        protected final void onCleared() {

        }

        /**
         * Scoped to the activity, so every fragment of one activity gets the same instance.
         */
        public static GifViewModel obtain(FragmentActivity activity) {
            return new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication())).get(GifViewModel.class);
        }


        /**
         * Runs on the executor, so the table is opened off the main thread; database stays null
         * until this assignment.
         */
        public static void initialize(GifViewModel model, Application application) {

            final GifDatabase db = new GifDatabase(DbHelperUtils.getHelper(
                    application).getReadableDatabase(), "gif" + ChatPrefs.getHiNo(model.getApplication()));
            model.database = db;

            // Queues a task with the model, then separately loads the recent list and posts it.
            SessionManager.executor.execute(
                    new androidx.profileinstaller.g_2(model, 7)
            );

            SessionManager.executor.execute( //ASYNCHRONOUS
                    () -> {
                        if (model.database != null) {
                            final ArrayList<Gif> list = db.getByType(TYPE_RECENT);
                            MutableLiveData<ArrayList<Gif>> tvList = model.resultsByType.get(TYPE_RECENT);
                            tvList.postValue(list);
                        }
                    }//runnable
            );
        }

        /**
         * Does nothing until the database is open and this type's list has been posted at least
         * once. Work runs on the executor against the current list snapshot and its LiveData.
         */
        private void updateList(final Gif gif, final boolean isAdding, final int type) {
            final MutableLiveData<ArrayList<Gif>> tvList = resultsByType.get(type);
            final ArrayList<Gif> list = tvList.getValue();
            if (list == null || database == null) return;

            if (isAdding) {
                // check whether prev item already existed
                if (list.size() > 0) {
                    Gif prevList_0 = list.get(0);
                    // Only the newest entry is compared, by tenorId; a match further down the list
                    // doesn't stop the add.
                    if (TextUtils.equals(prevList_0.tenorId, gif.tenorId)) {
                        // already exists
                        return;
                    }
                }
                SessionManager.executor.execute(
                        new InsertGifTask(this, gif, type, list, tvList, 1));


            } else {
                // REMOVE
                if (!list.contains(gif)) return;
                // Reached only when the list holds an entry with the same preview URL.
                SessionManager.executor.execute(
                        new GifDownloadTask(this, gif, type, list, tvList));
            }
        }

        /**
         * postValue makes this callable from any thread; values posted in quick succession may
         * reach observers only as the last one.
         */
        public final void setQuery(String query) {
            this.query.postValue(query);
        }

        public final MutableLiveData<String> getQuery() {
            return query;
        }


        public final void setFavourite(final Gif gif, final boolean isAdding) {
            updateList(gif, isAdding, TYPE_FAVOURITE);
        }

        public final void setRecent(final Gif gif, final boolean isAdding) {
            updateList(gif, isAdding, TYPE_RECENT);

        }

        /**
         * Returns null for any type other than TYPE_FAVOURITE and TYPE_RECENT.
         */
        public final MutableLiveData<ArrayList<Gif>> getResults(final int type) {
            return resultsByType.get(type);
        }

    }// GifModel


    /**
     * Thin wrapper over one SQLite table of saved GIFs, each row tagged with a type and ordered by
     * its insertion time.
     */
    public static final class GifDatabase {

        private static final String COLUMN_TENOR_ID = "tid";
        private static final String COLUMN_TYPE = "type";
        private static final String COLUMN_TENOR_PREVIEW_URL = "tu";
        private static final String COLUMN_URL = "u";
        private static final String COLUMN_WIDTH = "w";
        private static final String COLUMN_HEIGHT = "h";
        /**
         * Holds System.currentTimeMillis() at insert; queries sort on it descending, newest first.
         */
        private static final String COLUMN_ORDER = "o";
        private static final String _ID = "_id";

        private final SQLiteDatabase db;
        private final String table;

        /**
         * Creates the table only if missing, so constructing this for an existing table keeps its
         * rows; the plus column is never written by this class.
         */
        public GifDatabase(SQLiteDatabase db, String tableName) {
            this.table = tableName;
            this.db = db;
            db.execSQL("create table if not exists " + tableName + "(" +
                    _ID + " integer primary key," +
                    COLUMN_TENOR_ID + " text," +
                    COLUMN_TYPE + " tinyint," +
                    COLUMN_TENOR_PREVIEW_URL + " text," +
                    COLUMN_URL + " text," +
                    COLUMN_WIDTH + " integer," +
                    COLUMN_HEIGHT + " integer," +
                    COLUMN_ORDER + " integer," +
                    "plus text)");
        }

        /**
         * Returns the new row id, or -1 when SQLite's insert fails.
         */
        public final long insert(Gif gif, int type) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_TENOR_ID, gif.tenorId);
            cv.put(COLUMN_TYPE, type);
            cv.put(COLUMN_TENOR_PREVIEW_URL, gif.previewUrl);
            cv.put(COLUMN_URL, gif.gifUrl);
            cv.put(COLUMN_WIDTH, gif.width);
            cv.put(COLUMN_HEIGHT, gif.height);
            cv.put(COLUMN_ORDER, System.currentTimeMillis());
            return db.insert(table, null, cv);
        }


        /* SELECTIONS */
        public final SparseArray<Gif> getByUrl(String url) {
            String[] selectionArgs = new String[]{url};
            Cursor cursor = db.query(table, null, COLUMN_TENOR_PREVIEW_URL + "=?",
                    selectionArgs, null, null, COLUMN_ORDER + " DESC");
            SparseArray<Gif> array = new SparseArray<>(3);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
                        if (type == GifViewModel.TYPE_FAVOURITE) {
                            array.put(type, new Gif(cursor));
                        } else if (type == GifViewModel.TYPE_RECENT) {
                            array.put(type, new Gif(cursor));
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return array;
        }

        /**
         * All rows of one type, newest first; empty when there are none.
         */
        public final ArrayList<Gif> getByType(int type) {
            ArrayList<Gif> gifs = new ArrayList<>();
            final String[] selectionArgs = new String[]{String.valueOf(type)};
            Cursor cursor = db.query(table, null, COLUMN_TYPE + "=?",
                    selectionArgs, null, null, COLUMN_ORDER + " DESC");

            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        gifs.add(new Gif(cursor));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return gifs;
        }

        /**
         * Matches both URL and type, so removing a recent entry leaves a favourite row for the
         * same GIF.
         */
        public final void deleteByUrl(int type, String url) {
            final String whereClause = COLUMN_TENOR_PREVIEW_URL + "=? and " + COLUMN_TYPE + "=?";
            final String[] selectionArgs = new String[]{url, String.valueOf(type)};
            db.delete(table, whereClause, selectionArgs);
        }


        public final void deleteById(long rowId) {
            final String whereClause = _ID + "=?";
            final String[] selectionArgs = new String[]{String.valueOf(rowId)};
            db.delete(table, whereClause, selectionArgs);
        }

    }// GifDatabase

    public static void addFavourite(FragmentActivity activity, GifViewModel model, final Gif gif) {
        checkAndAddFavourite(activity, model, gif);
    }

    /**
     * Same check as the other entry points, and the dialog is dismissed afterwards.
     */
    public static void addFavouriteAndDismiss(FragmentActivity activity, GifViewModel model, final Gif gif, AlertDialog dialog) {
        checkAndAddFavourite(activity, model, gif);
        dialog.dismiss();
    }

    static void addFavouriteQuietly(FragmentActivity activity, GifViewModel model, final Gif gif) {
        checkAndAddFavourite(activity, model, gif);
    }

    /**
     * A null favourites list means it hasn't been loaded yet, so the user is asked to try later;
     * at 40 or more favourites the add is refused; otherwise the GIF is queued as a favourite
     * through setFavourite.
     */
    private static void checkAndAddFavourite(FragmentActivity activity, GifViewModel model, final Gif gif) {
        // 1 is TYPE_FAVOURITE.
        final ArrayList<Gif> list = model.getResults(1).getValue();

        if (list != null) {
            if (list.size() >= 40) {
                AppUtils.showShortToastRes(activity, R.string.error_invalid);
            } else {
                model.setFavourite(gif, true);
                AppUtils.showShortToastRes(activity, R.string.action_add_favourite);
            }
        } else {
            AppUtils.showShortToastRes(activity, R.string.error_try_later);
        }
    }
}

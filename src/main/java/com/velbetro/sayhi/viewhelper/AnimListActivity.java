/*
 * Shows a four-column grid of animations for the package named by an intent extra. Missing frame
 * files are downloaded on a background executor. The view model reports progress and the loaded
 * PluginLoader through LiveData. LoadAnimDialog shares the activity's view model and stays up
 * during loading, and GifEncoderDialog encodes one entry's frames into a GIF file for sharing or
 * saving. The static maps results and progressByPkg are keyed by package and shared by every view
 * model instance, so a second fetch for a package reuses the first one's LiveData. onCreate starts
 * the fetch before showing the dialog, so the dialog finds those entries already registered.
 */
package com.velbetro.sayhi.viewhelper;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.R;

import app.listeners2.AnimListCallback;
import app.listeners2.DialogClickListener;
import app.listeners2.DismissOnErrorObserver;
import app.listeners2.FileShareObserver;
import app.listeners2.Pair2;
import app.listeners2.ProgressObserver;
import app.listeners2.ResultFinishObserver;
import app.listeners2.ResultObserver;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.chat.GifEncoder;
import app.chat.PluginLoader;

import app.ads.ServerUrls;
import app.ads.SessionManager;


import results.ActivityResultHandler;

import api.SaveGifTask;

import view.ViewInflater;

import app.ui.router.RouterDispatcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;

public class AnimListActivity extends SwipeActionBarActivity {

    public static final int defaultMode = 0;

    /**
     * Dialog that encodes one named entry of a package into a GIF on the executor and posts the
     * finished file to a view-lifecycle observer. Its arguments come only from show3.
     */
    public static class GifEncoderDialog extends DialogFragment {
        /**
         * Stores the package, entry name and type under the keys "pkg", "n" and "t". encodeGif and
         * onViewCreated read them back under those keys.
         */
        public static void show3(FragmentActivity f, String name, String fn, int type) {
            final Bundle b = new Bundle();
            b.putString("pkg", name);
            b.putString("n", fn);
            b.putInt("t", type);
            final GifEncoderDialog d = new GifEncoderDialog();
            d.setArguments(b);
            d.show(f.getSupportFragmentManager(), "gifEncoder");
        }

        /**
         * Written from the executor thread with postValue and read on the main thread. It stays
         * null until encoding succeeds, so handleChoice returns early before then.
         */
        private MutableLiveData<File> gifFile = new MutableLiveData<>();

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_load_anim, container, false);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Encoding starts in onCreate, before the view exists. The observer attached later in
            // onViewCreated still receives the last value posted.
            final Context appContext = getContext();
            SessionManager.executor.execute(() -> encodeGif(this, appContext));
        }

        /**
         * Handles only the first entry whose name equals "n", and posts nothing if none matches.
         * The GIF path is the share dir plus the md5 of the entry name plus ".gif". For entry
         * "wave" that is shareDir/md5("wave").gif, so an earlier GIF at that path is reused
         * without re-encoding.
         */
        public static void encodeGif(GifEncoderDialog d, Context appContext) {
            final String pkg = d.getArguments().getString("pkg");
            final String n = d.getArguments().getString("n");
            for (final PluginLoader.Entry a : PluginLoader.listFrames(appContext, pkg)) {
                if (!a.name.equals(n)) {
                    continue;
                }
                final File shareDir = AppUtils.getShareDir(appContext);
                //noinspection ResultOfMethodCallIgnored
                shareDir.mkdirs();
                String name = AppUtils.md5OfString(a.name);
                File target = new File(shareDir, name + ".gif");
                // Encodes only when the target is absent or is not a regular file.
                if (!target.exists() || !target.isFile()) {
                    // create gif file first
                    final File tmp = new File(ServerUrls.imageDir, RouterDispatcher.newBuilder(a.name).append(System.currentTimeMillis()).toString());
                    final GifEncoder g = new GifEncoder();

                    BufferedOutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(tmp));
                        g.start(out);
                        // Each frame is decoded from disk, added with its own delay, and recycled
                        // before the next one is decoded. delays needs at least frameCount
                        // entries.
                        for (int i = 0; i < a.frameCount; i++) {
                            final Bitmap bitmap = BitmapFactory.decodeFile(a.frameFile(i).getAbsolutePath());
                            g.addFrame(bitmap);
                            g.setDelay(a.delays[i]);
                            bitmap.recycle();
                        }
                        // If finish or the rename fails, the method returns without posting, so
                        // gifFile stays null.
                        if (!g.finish()) return;
                        if (!tmp.renameTo(target)) return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignore) {
                            }
                        }
                        //noinspection ResultOfMethodCallIgnored
                        tmp.delete();
                        return;
                    }
                }
                // Rebuilds the same md5-based path as target, so observers get the file that was
                // just checked or created.
                d.gifFile.postValue(new File(AppUtils.getShareDir(appContext), AppUtils.md5OfString(a.name) + ".gif"));
                break;
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final int type = getArguments().getInt("t");
            final AnimListCallback action = new AnimListCallback(this);

            // The permission launcher is registered here, during view creation, because
            // registerForActivityResult must be called before the fragment is started. Its results
            // go to an ActivityResultHandler with code 4.
            ActivityResultLauncher activityResultLauncher = registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 4, action));

            // Bound to the view lifecycle, so the observer receives the file only while the view
            // exists, along with the type from the arguments.
            gifFile.observe(getViewLifecycleOwner(), new FileShareObserver(this, type, action, activityResultLauncher));
        }

        /**
         * true starts a SaveGifTask on the executor with the file's name and mode 2, and false
         * dismisses the dialog. Both are skipped when no GIF has been posted yet.
         */
        public static void handleChoice(GifEncoderDialog d, AnimListCallback a, Boolean which) {
            final File f = d.gifFile.getValue();
            if (f == null) return;
            if (which) {
                FragmentActivity activity = d.getActivity();
                String name = f.getName();
                SessionManager.executor.execute(new SaveGifTask(name, activity, a, f, 2));
            } else {
                d.dismiss();
            }
        }
    }

    /**
     * Loading dialog for a package download. It observes the refresh trigger, the fetch result and
     * the per-package progress.
     */
    public static class LoadAnimDialog extends DialogFragment {

        /**
         * Exceptions from show are printed instead of thrown, for example the
         * IllegalStateException FragmentManager raises after the host has saved its state.
         */
        public static void show2(FragmentActivity f, String name, String fn, boolean showListAct) {

            final Bundle b = new Bundle();
            b.putString("pkg", name);
            b.putString("n", fn);
            b.putBoolean("showListAct", showListAct);
            final LoadAnimDialog d = new LoadAnimDialog();
            d.setArguments(b);
            try {
                d.show(f.getSupportFragmentManager(), LoadAnimDialog.class.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_load_anim, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final String pkg = getArguments().getString("pkg");
            final String n = getArguments().getString("n");
            final boolean showListAct = getArguments().getBoolean("showListAct", false);
            // Inside AnimListActivity this uses the activity's store, giving the same view model
            // and fetch as the grid. Elsewhere it uses the dialog's own store, so that instance is
            // cleared, and flagged cancelled, when the dialog is destroyed.
            final AnimLoadViewModel viewModel = new ViewModelProvider(
                    getActivity() instanceof AnimListActivity ? getActivity().getViewModelStore() : getViewModelStore(),
                    new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(AnimLoadViewModel.class);
            // Resets the shared trigger to an empty string before observing. A failed load posts
            // the package name, so only a non-empty value names a failure.
            AnimLoadViewModel.triggerRefresh();
            AnimLoadViewModel.getRefreshTrigger().observe(getViewLifecycleOwner(), new DismissOnErrorObserver(this, pkg));
            viewModel.fetchAnim(pkg).observe(getViewLifecycleOwner(), new ResultFinishObserver(this, showListAct, pkg, n));
            // The progress LiveData exists only after fetchAnim has registered this package, which
            // the call just above ensures for a first fetch.
            LiveData<int[]> dataLiveData = AnimLoadViewModel.progressByPkg.get(pkg);
            if (dataLiveData != null) {
                final TextView tv = view.findViewById(R.id.tv_msg);
                dataLiveData.observe(getViewLifecycleOwner(), new ProgressObserver(tv, 0));
            }

        }

        /**
         * Cancelling the dialog, by back press or an outside tap, also finishes the host, but only
         * when the host is AnimListActivity.
         */
        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            final FragmentActivity a = getActivity();
            if (a instanceof AnimListActivity) {
                ActivityNavigator.finish(a, false);
            }
        }
    }

    /**
     * Fetches a package's files off the main thread. The maps are static, so they outlive any
     * single activity and are shared across instances. Access to results is guarded by locking on
     * results itself, and progressByPkg is also written inside that lock.
     */
    public static class AnimLoadViewModel extends AndroidViewModel {

        /**
         * Static and shared by every instance. It holds "" after a reset, and holds the package
         * name after listFrames returns null or any download fails.
         */
        private static final MutableLiveData<String> refreshTrigger = new MutableLiveData<>();
        @NonNull
        public static final HashMap<String, LiveData<PluginLoader>> results = new HashMap<>(20);
        @NonNull
        public static final HashMap<String, LiveData<int[]>> progressByPkg = new HashMap<>(20);

        // Downloads every missing frame of the package, posting progress, then posts the loaded package.
        public static void loadAnimInBackground(AnimLoadViewModel vm, Application app, String pkg, MutableLiveData<PluginLoader> d, MutableLiveData<int[]> dataProgress) {
            // An installed package needs no download: it is loaded and posted straight away, with
            // no progress values.
            if (PluginLoader.isInstalled(app, pkg)) {
                PluginLoader data = new PluginLoader(vm.getApplication(), pkg);
                data.load();
                d.postValue(data);
                return;
            }

            // With no frame list, the cached result is dropped so a later fetchAnim starts again,
            // and the package name is posted as a failure.
            ArrayList<PluginLoader.Entry> arr = PluginLoader.listFrames(vm.getApplication(), pkg);
            if (arr == null) {
                synchronized (results) { results.remove(pkg); }
                refreshTrigger.postValue(pkg);
                return;
            }
            PluginLoader.Entry.prepareFolder(pkg);
            // Each entry counts one preview image plus its frames. Entries with 3 and 5 frames
            // give all = 4 + 6 = 10, and cur reaches 10 once every step is done.
            int all = 0;
            for (final PluginLoader.Entry frameData : arr) {
                all += frameData.frameCount + 1;
            }
            dataProgress.postValue(new int[]{0, all});

            int cur = 0;
            boolean error = false;
            for (final PluginLoader.Entry frameData : arr) {
                // The preview lives in the app files dir under the entry name. That is the same
                // path onBindViewHolder loads on devices below API 26.
                File first = app.getFileStreamPath(frameData.name);
                if (!first.exists()) {
                    // A failed preview sets error, but the loop goes on fetching the remaining
                    // files. The package is then not posted.
                    try {
                        AppUtils.downloadScaledImage(app, frameData.previewUrl(), frameData.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        error = true;
                    }
                    dataProgress.postValue(new int[]{++cur, all});
                    // Checked after every file. Once onCleared has run, the result entry is
                    // removed so a later fetch restarts, and the data LiveData gets no value.
                    if (vm.cancelled) {
                        synchronized (results) { results.remove(pkg); }
                        return;
                    }
                } else {
                    dataProgress.postValue(new int[]{++cur, all});
                }
                for (int j = 0; j < frameData.frameCount; j++) {
                    File file = frameData.frameFile(j);
                    // Frames already on disk are skipped, so a repeated fetch resumes where an
                    // earlier one stopped.
                    if (!file.exists()) {
                        final String http = frameData.frameUrl(j);
                        final File tmp;
                        // Downloads into a "tmp"-prefixed file in the same directory and renames
                        // it only after the whole body is copied. The exists check looks at the
                        // final name, so a partial download never counts as present.
                        tmp = new File(file.getParentFile(), "tmp" + System.currentTimeMillis() + "_" + file.getName());
                        boolean success = false;
                        HttpURLConnection connection = null;
                        InputStream unreliableIn = null;
                        OutputStream unreliableOut = null;
                        try {
                            connection = (HttpURLConnection) new URL(http).openConnection();
                            // Fifteen-second connect and read timeouts turn a stalled server into
                            // an IOException, which marks the frame failed instead of blocking the
                            // executor thread indefinitely.
                            connection.setConnectTimeout(15000);
                            connection.setReadTimeout(15000);
                            unreliableIn = new BufferedInputStream(connection.getInputStream());
                            tmp.createNewFile();
                            unreliableOut = new FileOutputStream(tmp);
                            final byte[] buf = new byte[1024];
                            int n;
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            while ((n = unreliableIn.read(buf)) != -1) {
                                unreliableOut.write(buf, 0, n);
                            }
                            try {
                                unreliableIn.close();
                            } catch (Exception ignore) {
                            }
                            unreliableOut.close();
                            connection.disconnect();
                            // success is true only if the rename worked. Otherwise the finally
                            // block closes both streams, disconnects and deletes the temp file.
                            success = tmp.renameTo(file);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (!success) {
                                if (unreliableIn != null) {
                                    try {
                                        unreliableIn.close();
                                    } catch (IOException ignore) {
                                    }
                                }
                                if (unreliableOut != null) {
                                    try {
                                        unreliableOut.close();
                                    } catch (IOException ignore) {
                                    }
                                }
                                if (connection != null) {
                                    connection.disconnect();
                                }
                                //noinspection ResultOfMethodCallIgnored
                                tmp.delete();
                            }
                        }
                        file.getName();
                        // A failed frame marks the whole load as failed, but the remaining frames
                        // are still attempted.
                        if (!success) {
                            error = true;
                        }
                    }
                    dataProgress.postValue(new int[]{++cur, all});
                    if (vm.cancelled) {
                        synchronized (results) { results.remove(pkg); }
                        return;
                    }
                }
            }
            // After any failure the result entry is removed and the package name posted. Observers
            // of this run's data receive no loader.
            if (error) {
                synchronized (results) { results.remove(pkg); }
                refreshTrigger.postValue(pkg);
                return;
            }

            // Every file is present, so the loader is built, loaded and posted to observers of the
            // result.
            final PluginLoader f = new PluginLoader(vm.getApplication(), pkg);
            f.load();
            d.postValue(f);
        }

        public static void triggerRefresh() {
            refreshTrigger.postValue("");
        }

        public static MutableLiveData<String> getRefreshTrigger() {
            return refreshTrigger;
        }

        /**
         * Set only by onCleared and polled by loadAnimInBackground after each file.
         */
        private boolean cancelled = false;

        public AnimLoadViewModel(Application app) {
            super(app);
        }

        @Override
        protected void onCleared() {
            cancelled = true;
        }

        /**
         * The check and the insert share one lock, so concurrent calls for the same package return
         * one LiveData and start one download. A repeat call gets the earlier LiveData, even from
         * another instance, and a finished one delivers its loader at once. The worker is started
         * after the lock is released.
         */
        public final LiveData<PluginLoader> fetchAnim(final String pkg) {
            final Application app = getApplication();
            final MutableLiveData<PluginLoader> data = new MutableLiveData<>();
            final MutableLiveData<int[]> dataProgress = new MutableLiveData<>();
            synchronized (results) {
                if (results.containsKey(pkg)) {
                    return results.get(pkg);
                }

                progressByPkg.put(pkg, dataProgress);
                results.put(pkg, data);
            }
            SessionManager.executor.execute(() -> AnimLoadViewModel.loadAnimInBackground(AnimLoadViewModel.this, app, pkg, data, dataProgress));
            return data;
        }
    }

    /**
     * Every item gets a 1-pixel inset on each side. onDraw strokes a 1-pixel rectangle pushed 0.5
     * px outward, so the line covers the pixel just outside the child's edge, inside that inset.
     */
    private static final class GridDividerDecoration extends RecyclerView.ItemDecoration {
        private final Paint gridPaint = new Paint();

        public GridDividerDecoration() {
            gridPaint.setColor(0);
            gridPaint.setStrokeWidth(1);
            gridPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void getItemOffsets(Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            // Set the item's bounds to make room for the dividers
            outRect.set(1, 1, 1, 1);
        }


        @Override
        public void onDraw(Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Draw dividers for each item
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);

                final float left = child.getLeft() - 0.5f;
                final float right = child.getRight() + 0.5f;
                final float top = child.getTop() - 0.5f;
                final float bottom = child.getBottom() + 0.5f;

                canvas.drawRect(left, top, right, bottom, gridPaint);
            }
        }
    }

    /**
     * The item view is the ImageView itself, with no wrapper layout.
     */
    static final class AnimViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public AnimViewHolder(ImageView v) {
            super(v);
            image = v;
        }
    }

    /**
     * One cell per name from the loader. A JSON error or a null name array gives an empty grid.
     */
    static final class AnimAdapter extends RecyclerView.Adapter<AnimViewHolder> {

        private final String[] names;
        private final PluginLoader pluginInfo;
        /**
         * Filled on executor threads and read on the main thread, so every access locks on the
         * map.
         */
        private final HashMap<String, AnimationDrawable> drawableCache = new HashMap<>(50);
        private final AnimListActivity activity;
        private final int itemHeight;

        private final boolean animatable;

        /**
         * Touched only in onBindViewHolder. add returns false for names already requested, so each
         * name is loaded at most once, and a name stays here even if its load produced nothing.
         */
        private final HashSet<String> pendingLoads = new HashSet<>();
        private final Pair2 host;

        public AnimAdapter(AnimListActivity activity_, PluginLoader pi, Pair2 host_) {
            activity = activity_;
            pluginInfo = pi;
            String[] ss;
            try {
                ss = pi.getNames();
            } catch (JSONException e) {
                e.printStackTrace();
                ss = null;
            }
            if (ss == null) {
                ss = new String[0];
            }
            names = ss;
            host = host_;
            // A quarter of the screen width, matching the four grid columns, so cells are about
            // square. A 1080 px wide screen gives 270 px.
            itemHeight = AppUtils.getScreenWidth(activity_) / 4;
            // API 26 and above play AnimationDrawables. Older versions show the static preview
            // file through Glide.
            animatable = Build.VERSION_CODES.O <= Build.VERSION.SDK_INT;
            setHasStableIds(true);
        }

        @NonNull
        @Override
        public AnimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(activity);
            view.setBackgroundResource(R.drawable.bkg_lv_selected);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            AnimViewHolder holder = new AnimViewHolder(view);
            // The listener gets the holder, so the position is resolved at click time rather than
            // at creation.
            view.setOnClickListener(new AnimItemClickListener(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull AnimViewHolder holder, int position) {
            final String fn = names[position];
            if (!animatable) {
                // Disk caching is off, so Glide decodes the preview file directly and keeps no
                // separate disk copy.
                final File file = activity.getFileStreamPath(fn);
                Glide.with(activity).load(file).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(holder.image);
            } else {
                AnimationDrawable drawable;
                synchronized (drawableCache) {
                    drawable = drawableCache.get(fn);
                }
                // Until the drawable is cached, the cell shows no image. The loader runs once on
                // the executor, then AdapterNotifier refreshes the position captured at bind time
                // on the UI thread.
                if (drawable == null) {
                    if (pendingLoads.add(fn)) {
                        SessionManager.executor.execute(() -> {
                            try {
                                final AnimationDrawable ad = pluginInfo.loadAnimation(fn);
                                if (ad != null) {
                                    synchronized (drawableCache) {
                                        drawableCache.put(fn, ad);
                                    }
                                    activity.runOnUiThread(new AdapterNotifier(this, position));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else {
                    // Cached drawables are restarted if stopped, which happens when a recycled
                    // view binds an already loaded name.
                    if (!drawable.isRunning()) {
                        drawable.start();
                    }
                }
                holder.image.setImageDrawable(drawable);
            }
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids come from the name's hash, so a rebind after loading keeps the same item
            // identity.
            return names[position].hashCode();
        }

        /**
         * getBindingAdapterPosition is -1 while the adapter is updating, so the click is ignored.
         * host.first must be the AnimListActivity and host.second the package string, as built in
         * onCreate.
         */
        public static void showItemMenu(AnimAdapter adapter, AnimViewHolder holder) {
            int index = holder.getBindingAdapterPosition();
            if (index < 0 || adapter.host == null) {
                return;
            }
            String fn = adapter.names[index];

            // Menu order is send, show, save, share. DialogClickListener receives the tapped index
            // along with the entry name and package.
            final String[] items = new String[4];
            final AnimListActivity f = (AnimListActivity) adapter.host.first;
            items[0] = f.getString(R.string.send);
            items[1] = f.getString(R.string.show_view);
            items[2] = f.getString(R.string.save);
            items[3] = f.getString(R.string.share);

            new AlertDialog.
                    Builder(f).
                    setItems(items, new DialogClickListener(f, fn, (String) adapter.host.second, 0)).
                    show();
        }
    }

    /**
     * A non-empty "app.torvavik.dt" extra is required. Without it the activity finishes right
     * after inflating its layout, and "app.torvavik.dt2" supplies the title.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setStatusBarStyle(this, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewInflater.inflate(this, R.layout.activity_anim_list, true);

        Intent intent = getIntent();
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("app.torvavik.dt"))) {
            ActivityNavigator.finish(this, false);
        } else {
            final String title = getIntent().getStringExtra("app.torvavik.dt2");
            setTitle(title);
            final String pkg = intent.getStringExtra("app.torvavik.dt");
            final RecyclerView rv = findViewById(R.id.rv_anim);
            // Four spans, matching the quarter-width item height set in AnimAdapter.
            rv.setLayoutManager(new GridLayoutManager(this, 4));
            rv.addItemDecoration(new GridDividerDecoration());

            final AnimLoadViewModel vm = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(AnimLoadViewModel.class);
            // Resets the shared trigger before ResultObserver is registered, as LoadAnimDialog
            // also does.
            AnimLoadViewModel.triggerRefresh();
            AnimLoadViewModel.getRefreshTrigger().observe(this, new ResultObserver(this, 0, pkg));
            final Pair2 host = new Pair2(this, pkg);
            // The fetch is registered before the dialog is shown. The dialog, using this
            // activity's store, then gets the same LiveData back from results and finds the
            // progress entry.
            vm.fetchAnim(pkg).observe(this, new CallbackObserver(this, rv, host, 0));

            // The title goes in as the dialog's "n" argument, and false keeps showListAct off.
            AnimListActivity.LoadAnimDialog.show2(this, pkg, title, false);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button finishes through ActivityNavigator, the same way as a missing package
        // extra.
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.finish(this, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

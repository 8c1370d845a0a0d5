package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import api.PluginDownloader;
import app.ads.ServerUrls;
import plugin.SmileyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A smiley (frame animation) plugin "com.sayhi.plugin.&lt;id&gt;". Its frame list is a JSON
 * document on the CDN (ServerUrls.cloudfrontHost + "plugin/" + package + ".json"):
 * {"title": "...", "frames": [{"name": "heart_01", "count": 12, "delays": [80, ...]}, ...]}.
 * A frame set is downloaded into ServerUrls.imageDir/plugin/&lt;package&gt;/ as
 * &lt;name&gt;_&lt;index&gt;.png (from the same folder on the CDN); its preview image is kept under
 * the entry name in the app's files. A package counts as installed once its list and every frame
 * are on disk.
 */
public final class PluginLoader {
    private static final String PREFIX = "com.sayhi.plugin.";

    /** One animation of a plugin: its name, frame count and the delay of each frame in ms. */
    public static final class Entry {
        public final String pkg;
        public final String name;
        public final int frameCount;
        public final int[] delays;

        Entry(String pkg, JSONObject o) throws JSONException {
            this.pkg = pkg;
            this.name = o.getString("name");
            this.frameCount = o.getInt("count");
            final JSONArray d = o.optJSONArray("delays");
            this.delays = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                delays[i] = d != null && i < d.length() ? d.getInt(i) : 100;
            }
        }

        /** Folder part of the scaled preview's URL (cloudfrontHostAlt + folder + "/scale/" + name). */
        public String previewUrl() {
            return "plugin/" + pkg;
        }

        public String frameUrl(int index) {
            return ServerUrls.cloudfrontHost + "plugin/" + pkg + "/" + frameName(index);
        }

        public File frameFile(int index) {
            return new File(folder(pkg), frameName(index));
        }

        private String frameName(int index) {
            return name + "_" + index + ".png";
        }

        /** Creates the package's frame folder. */
        public static void prepareFolder(String pkg) {
            //noinspection ResultOfMethodCallIgnored
            folder(pkg).mkdirs();
        }
    }

    private final Context context;
    private final String pkg;
    private ArrayList<Entry> entries;
    private String title;

    public PluginLoader(Context context, String pkg) {
        this.context = context.getApplicationContext();
        this.pkg = pkg;
    }

    static File folder(String pkg) {
        return new File(new File(ServerUrls.imageDir, "plugin"), pkg);
    }

    private static File listFile(String pkg) {
        return new File(folder(pkg), "list.json");
    }

    /**
     * The package's animations: from the saved list, else fetched from the CDN and saved. Null
     * when neither is available.
     */
    public static ArrayList<Entry> listFrames(Context context, String pkg) {
        try {
            final JSONObject json = readList(pkg, true);
            return json == null ? null : parse(pkg, json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONObject readList(String pkg, boolean fetch) throws JSONException {
        final File f = listFile(pkg);
        try {
            if (f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    final byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    return new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            if (!fetch) {
                return null;
            }
            final byte[] bytes = PluginDownloader.fetchBytes(ServerUrls.cloudfrontHost + "plugin/" + pkg + ".json");
            if (bytes == null) {
                return null;
            }
            final JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            Entry.prepareFolder(pkg);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(bytes);
            }
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ArrayList<Entry> parse(String pkg, JSONObject json) throws JSONException {
        final JSONArray frames = json.getJSONArray("frames");
        final ArrayList<Entry> list = new ArrayList<>(frames.length());
        for (int i = 0; i < frames.length(); i++) {
            list.add(new Entry(pkg, frames.getJSONObject(i)));
        }
        return list;
    }

    /** True when the saved list, every preview and every frame of the package are on disk. */
    public static boolean isInstalled(Context context, String pkg) {
        try {
            final JSONObject json = readList(pkg, false);
            if (json == null) {
                return false;
            }
            for (Entry e : parse(pkg, json)) {
                if (!context.getFileStreamPath(e.name).exists()) {
                    return false;
                }
                for (int i = 0; i < e.frameCount; i++) {
                    if (!e.frameFile(i).exists()) {
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The installed plugins, each with its title and preview icon (the first animation's preview). */
    public static ArrayList<SmileyItem> load(Context context) {
        final ArrayList<SmileyItem> items = new ArrayList<>();
        final File[] dirs = new File(ServerUrls.imageDir, "plugin").listFiles();
        if (dirs == null) {
            return items;
        }
        for (File dir : dirs) {
            final String pkg = dir.getName();
            if (!pkg.startsWith(PREFIX) || !isInstalled(context, pkg)) {
                continue;
            }
            final PluginLoader loader = new PluginLoader(context, pkg);
            loader.load();
            final String icon = loader.entries == null || loader.entries.isEmpty() ? null
                    : context.getFileStreamPath(loader.entries.get(0).name).getAbsolutePath();
            items.add(new SmileyItem(loader.title != null ? loader.title : pkg.substring(PREFIX.length()), pkg, icon));
        }
        return items;
    }

    /** Reads the saved frame list; entries stay null when the package is not on disk. */
    public void load() {
        try {
            final JSONObject json = readList(pkg, false);
            if (json != null) {
                title = json.optString("title", null);
                entries = parse(pkg, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Same as load(); used where the list may still have to be read. */
    public void init() {
        if (entries == null) {
            load();
        }
    }

    public String getPackageName() {
        return pkg;
    }

    /** Names of the package's animations, in list order. */
    public String[] getNames() throws JSONException {
        if (entries == null) {
            final JSONObject json = readList(pkg, false);
            if (json == null) {
                return null;
            }
            entries = parse(pkg, json);
        }
        final String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries.get(i).name;
        }
        return names;
    }

    /** The named animation built from its frame files, or null when it is unknown or incomplete. */
    public AnimationDrawable loadAnimation(String name) {
        init();
        if (entries == null) {
            return null;
        }
        for (Entry e : entries) {
            if (!e.name.equals(name)) {
                continue;
            }
            final AnimationDrawable drawable = new AnimationDrawable();
            for (int i = 0; i < e.frameCount; i++) {
                final Bitmap bitmap = BitmapFactory.decodeFile(e.frameFile(i).getAbsolutePath());
                if (bitmap == null) {
                    return null;
                }
                drawable.addFrame(new BitmapDrawable(context.getResources(), bitmap), e.delays[i]);
            }
            drawable.setOneShot(false);
            return drawable;
        }
        return null;
    }

    /**
     * View animation that shows the named animation for its playing time (one pass through its
     * frames) and then fades it out over 300 ms; null for an unknown name.
     */
    public AnimationSet getAnimationSet(String name) {
        init();
        if (entries == null) {
            return null;
        }
        for (Entry e : entries) {
            if (!e.name.equals(name)) {
                continue;
            }
            long total = 0;
            for (int d : e.delays) {
                total += d;
            }
            final AnimationSet set = new AnimationSet(true);
            final AlphaAnimation show = new AlphaAnimation(1f, 1f);
            show.setDuration(total);
            final AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setStartOffset(total);
            fade.setDuration(300);
            set.addAnimation(show);
            set.addAnimation(fade);
            set.setFillAfter(true);
            return set;
        }
        return null;
    }

    /** The animation for a suggested word ("&lt;id&gt;_&lt;n&gt;"), as loadAnimation. */
    public AnimationDrawable getAnimation(String word) {
        return loadAnimation(word);
    }
}

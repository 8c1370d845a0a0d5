/*
 * Parses the same JSON record shape as PromoItem but keeps only the text needed for display.
 * fromJson requires the same keys, "gt" and "d", so it throws on the same input. parseCached
 * memoizes results by text hash and checks the full text, just as PromoItem does.
 */
package promo;

import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromoSummary {

    private final String primaryText;
    private final String secondaryText;
    private final String title;

    /**
     * Same hash-key plus full-text check scheme as PromoItem's cache, kept separately for
     * summaries.
     */
    private static final SparseArray<PromoSummary> cache = new SparseArray<>();
    private static final SparseArray<String> cacheText = new SparseArray<>();

    private PromoSummary(String primaryText,
                         String secondaryText,
                         String imageUrl,
                         String iconUrl,
                         String title) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;

        if (imageUrl.length() > 0) {
            imageUrl.startsWith("http");
        }
        if (iconUrl.length() > 0) {
            iconUrl.startsWith("http");
        }

        this.title = title;
    }

    /**
     * "k" becomes primaryText and "sm" secondaryText; a missing optional key yields an empty
     * string.
     */
    public static PromoSummary fromJson(JSONObject jo) throws JSONException {
        jo.getInt("gt");
        final String k = jo.has("k") ? jo.getString("k") : "";
        final String sm = jo.has("sm") ? jo.getString("sm") : "";
        final String imageUrl = jo.has("plk") ? jo.getString("plk") : "";
        final String iconUrl = jo.has("img") ? jo.getString("img") : "";
        final String title = jo.getString("d");
        if (jo.has("u")) {
            jo.getString("u");
        }
        if (jo.has("_id")) {
            jo.getLong("_id");
        }
        return new PromoSummary(k, sm, imageUrl, iconUrl, title);
    }

    public static PromoSummary parseCached(String text) {
        try {
            int key = text.hashCode();
            String original = text;
            PromoSummary cached = cache.get(key);
            if (cached != null && original.equals(cacheText.get(key))) return cached;
            if (text.startsWith("o://")) text = text.substring(4);
            PromoSummary item = fromJson(new JSONObject(text));
            cache.put(key, item);
            cacheText.put(key, original);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same fallback order as PromoItem.getDisplayText but without a type 4 branch; for example,
     * empty "k" and "sm" return the title.
     */
    public final String getDisplayText() {
        String text = this.primaryText;
        if (text != null && text.length() > 0) return text;
        text = this.secondaryText;
        if (text != null && text.length() > 0) return text;
        return title;
    }

}

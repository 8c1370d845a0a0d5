package promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ads.ChatStore;
import app.ads.ServerUrls;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.listeners2.EventBanner;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;

import com.velbetro.sayhi.profile.BirthdayCandleActivity;
import com.velbetro.sayhi.profile.SafetyTipsActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import ui.BannerBinding;

/**
 * Fields are fixed at construction except target and the two drawables; bind fills the drawables
 * lazily, and the static accessors let other classes in the package read and replace them.
 */
public final class PromoItem {
    private final int type;
    private final String subtitle;
    private final String description;
    private final String imageUrl;
    private final String iconUrl;
    private final String title;
    private String target;
    private BitmapDrawable imageDrawable;
    private BitmapDrawable iconDrawable;
    /**
     * Parsed items keyed by text.hashCode(); cacheText keeps the full text for each key, so two
     * texts with the same hash fail the equality check, get reparsed, and the newer one overwrites
     * the entry.
     */
    private static final SparseArray<PromoItem> cache = new SparseArray<>();
    private static final SparseArray<String> cacheText = new SparseArray<>();

    private PromoItem(int type, String subtitle, String desc, String imageUrl,
                      String iconUrl, String title, String target) {
        this.type = type;
        this.subtitle = subtitle;
        this.description = desc;
        // Relative paths get the asset host prefix, and values already starting with http are kept
        // as they are. Empty strings stay empty so bind can treat length 0 as "no image". fromJson
        // never passes null here.
        if (imageUrl.length() > 0 && !imageUrl.startsWith("http")) {
            this.imageUrl = "http://promo-assets.example/" + imageUrl;
        } else {
            this.imageUrl = imageUrl;
        }
        if (iconUrl.length() > 0 && !iconUrl.startsWith("http")) {
            this.iconUrl = "http://promo-assets.example/" + iconUrl;
        } else {
            this.iconUrl = iconUrl;
        }
        this.title = title;
        this.target = target;
    }

    static BitmapDrawable getImageDrawable(PromoItem pi) {
        return pi.imageDrawable;
    }

    static BitmapDrawable getIconDrawable(PromoItem pi) {
        return pi.iconDrawable;
    }

    static void setImageDrawable(PromoItem pi, BitmapDrawable d) {
        pi.imageDrawable = d;
    }

    static void setIconDrawable(PromoItem pi, BitmapDrawable d) {
        pi.iconDrawable = d;
    }

    /**
     * Package-visible entry to the same height rule bind uses.
     */
    static void fitImageView(FragmentActivity activity, Bitmap bitmap, ImageView imageView) {
        applyAspectHeight(activity, bitmap, imageView);
    }

    /**
     * Sets the view height from the bitmap's aspect ratio across a width of screen width minus 20
     * dp, then adds 5 dp. For example, a 1080 px screen at 3x density gives 1080-60=1020; a
     * 600x300 bitmap gives 1020*300/600=510, plus 15 makes 525. A zero-width bitmap leaves the
     * view untouched, which also avoids dividing by zero.
     */
    private static void applyAspectHeight(FragmentActivity activity, Bitmap bitmap, ImageView imageView) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        if (w > 0) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();

            // ⭐ givenSize × (bitmapHeight / bitmapWidth) → 진짜 이미지 비율 유지
            int designHeight = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 20);

            // ⭐ 디자인 사이즈를 기준으로 “비율”만 적용
            int newHeight = designHeight * h / w;
            final int pad = AppUtils.dpToPx(activity, 5);

            newHeight += pad;

            // Layout params are only reassigned when the height actually changes, which avoids
            // requesting a layout pass for nothing.
            if (lp.height != newHeight) {
                lp.height = newHeight;
                imageView.setLayoutParams(lp);
            }

        }
    }

    /**
     * Maps short JSON keys to fields. "gt" and "d" are required, and a missing one throws
     * JSONException. "k", "sm", "plk", "img" and "u" default to empty strings. "k" becomes the
     * subtitle and "sm" the description.
     */
    public static PromoItem fromJson(JSONObject jo) throws JSONException {
        final int type = jo.getInt("gt");
        final String k = jo.has("k") ? jo.getString("k") : "";
        final String sm = jo.has("sm") ? jo.getString("sm") : "";
        final String imageUrl = jo.has("plk") ? jo.getString("plk") : "";
        final String iconUrl = jo.has("img") ? jo.getString("img") : "";
        final String title = jo.getString("d");
        String target;
        if (jo.has("u")) {
            target = jo.getString("u");
        } else {
            target = "";
        }
        if (jo.has("_id")) {
            jo.getLong("_id");
        }
        return new PromoItem(type, k, sm, imageUrl, iconUrl, title, target);
    }

    public static PromoItem parseCached(String text) {
        try {
            int key = text.hashCode();
            String original = text;
            PromoItem cached = cache.get(key);
            if (cached != null && original.equals(cacheText.get(key))) return cached;
            if (text.startsWith("o://")) text = text.substring(4);
            PromoItem item = fromJson(new JSONObject(text));
            cache.put(key, item);
            cacheText.put(key, original);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Type 4 delegates to EventBanner with the title; other types return the first non-empty value
     * of subtitle, description and title.
     */
    public final String getDisplayText(FragmentActivity owner) {
        final int type = this.type;
        final String title = this.title;
        if (type == 4) {
            return EventBanner.getEventTitle(owner, title);
        }
        String text = this.subtitle;
        if (text != null && text.length() > 0) return text;
        text = this.description;
        if (text != null && text.length() > 0) return text;
        return title;
    }

    public final void bind(final FragmentActivity activity, BannerBinding binding) {
        final int type = this.type;
        final String title = this.title;
        final String imageUrl = this.imageUrl;
        // Type 4 items are drawn entirely by EventBanner and skip the rest of this method.
        if (type == 4) {
            EventBanner.bindBanner(activity, binding, title, imageUrl);
            return;
        }

        binding.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.half_black));

        // Image lookup tries memory first, then disk, then a fetch; the disk file is named by the
        // MD5 of the full, prefixed URL.
        if (imageUrl != null && imageUrl.length() > 0) {
            BitmapDrawable bd = this.imageDrawable;
            if (bd != null) {
                applyAspectHeight(activity, bd.getBitmap(), binding.imageView);
                binding.imageView.setImageDrawable(bd);
                binding.imageView.setVisibility(View.VISIBLE);
            } else {
                File file = new File(ServerUrls.imageDir, AppUtils.md5OfString(imageUrl));
                if (file.exists()) {
                    BufferedInputStream is = null;
                    try {
                        is = new BufferedInputStream(new FileInputStream(file));
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        applyAspectHeight(activity, bitmap, binding.imageView);
                        // Keeps the decoded drawable on the item so later binds skip the disk
                        // read.
                        this.imageDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        binding.imageView.setImageDrawable(this.imageDrawable);
                        binding.imageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                } else {
                    // The image view is hidden while the image is fetched; the callback receives
                    // the item, the binding and the binding's position at request time.
                    final int id = binding.position;
                    binding.imageView.setVisibility(View.GONE);
                    TrackingInstant.fetchFlag(activity, imageUrl, new ImageCallback(this, id, binding, activity));
                }
            }
        } else {
            binding.imageView.setVisibility(View.GONE);
        }

        final String iconUrl = this.iconUrl;
        if (iconUrl != null && iconUrl.length() > 0) {
            BitmapDrawable d = this.iconDrawable;
            if (d != null) {
                // The icon is drawn at the end of the title text.
                binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            } else {
                File file = new File(ServerUrls.imageDir, AppUtils.md5OfString(iconUrl));
                if (file.exists()) {
                    BufferedInputStream is = null;
                    try {
                        is = new BufferedInputStream(new FileInputStream(file));
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        final BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
                        this.iconDrawable = bd;
                        binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, bd, null);
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                } else {
                    final int id = binding.position;
                    // A missing icon file is fetched through the same callback type as the image.
                    TrackingInstant.fetchFlag(activity, iconUrl, new ImageCallback(this, id, binding, activity));
                }
            }
        } else {
            // Clearing the compound drawables removes any icon left from an earlier bind when this
            // item has none.
            binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        binding.titleView.setText(title);

        final String s = this.subtitle;
        if (s != null && s.length() > 0) {
            binding.subtitleView.setText(s);
            binding.subtitleView.setVisibility(View.VISIBLE);
        } else {
            binding.subtitleView.setVisibility(View.GONE);
        }
        final String sm = this.description;
        if (sm != null && sm.length() > 0) {
            binding.contentView.setText(sm);
            binding.contentView.setVisibility(View.VISIBLE);
        } else {
            binding.contentView.setVisibility(View.GONE);
        }

        // Footer: type 0 hides it, type 1 shows a click-to-view prompt, and any other type shows
        // an update-required notice.
        if (type == 0) {
            binding.footerView.setVisibility(View.GONE);
            binding.footerView.setVisibility(View.GONE);
        } else if (type == 1) {
            binding.footerView.setVisibility(View.VISIBLE);
            binding.footerView.setText(R.string.prompt_bottom_click_to_view);
            binding.footerView.setVisibility(View.VISIBLE);
        } else {
            binding.footerView.setVisibility(View.VISIBLE);
            binding.footerView.setText(R.string.please_update_to_latest_version);
            binding.footerView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Type 0 does nothing. Type 4 parses the title as an event number: 1 opens the birthday candle
     * screen, 3 opens SafetyTipsActivity with a page address and a label, any other number does
     * nothing, and a non-numeric title is logged. Types other than 0, 1 and 4 show an update toast
     * and open the store page.
     */
    public final void openAction(FragmentActivity activity) {
        final int type = this.type;
        if (type == 0) return;
        if (type == 4) {
            final String title = this.title;
            try {
                int type1 = Integer.parseInt(title);
                switch (type1) {
                    case 1: // BirthdayCandle Event
                        activity.startActivity(new Intent(activity, BirthdayCandleActivity.class));
                        ActivityNavigator.applyOpenTransition(activity);
                        break;

                    case 3: // AprilFool
                        Intent i = new Intent(activity, SafetyTipsActivity.class);
                        i.putExtra("app.torvavik.dt", "https://www.promo-site.example/April/AprilFool.html");
                        i.putExtra("app.torvavik.dt2", activity.getString(R.string.love_detector));
                        activity.startActivity(i);
                        ActivityNavigator.applyOpenTransition(activity);
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return;
        } else if (type != 1) {
            AppUtils.showLongToastRes(activity, R.string.please_update_to_latest_version);
            ChatStore.openStorePage(activity);
            return;
        }

        final String target = this.target;
        // Targets starting with http open in a viewer via ACTION_VIEW; if no handler exists, the
        // exception is logged and nothing else happens.
        if (target.startsWith("http")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(target));
                activity.startActivity(i);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        } else {
            HashMap<Integer, Timer> sTimers = ChatStore.timers;
            try {
                // Any other target is used as an intent action string and started for result with
                // request code 153 and a true extra.
                Intent i = new Intent(target);
                i.putExtra("app.torvavik.dt", true);
                activity.startActivityForResult(i, 153);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // If that start fails, the target is treated as a package id in a market:
                    // link. If nothing handles that link either, a toast is shown, and application
                    // settings open when the secure install-non-market setting reads 0.
                    Intent di = new Intent(Intent.ACTION_VIEW);
                    di.setData(Uri.parse("market://details?id=" + target));
                    activity.startActivity(di);
                } catch (ActivityNotFoundException anfe) {
                    AppUtils.showLongToastRes(activity, R.string.error_market_not_installed);
                    if (Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0) {
                        Intent gi = new Intent();
                        gi.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                        activity.startActivity(gi);
                    }
                }
            }
        }
    }
}

/*
 * Decides when an event banner applies and renders it. checkSpecialDays compares the month and day
 * against fixed holidays and the stored birthday, and for each match reportSpecialDay inserts a
 * JSON message carrying the event id, at most once per year. bindBanner takes an event id string
 * and an image key and styles a BannerBinding: the title from getEventTitle, per-event colors,
 * icon and footer visibility, a birthday-only overlay, and the banner image through
 * BannerImageTarget.
 */
package app.listeners2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.chat.AppUtils;
import app.torvavik.ui.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import ui.BannerBinding;

public final class EventBanner {
    /**
     * Set while checkSpecialDays runs so that a re-entrant call returns early.
     */
    private static boolean running;

    public static void bindBanner(FragmentActivity activity, BannerBinding b, String ev, String imageKey) {
        // labelColor stays 0 for every event except 1 and 3, and that 0 later selects the default
        // footer color.
        int backgroundColor, labelColor = 0;
        String title = null;
        final int ci;
        // An unparsable id logs the stack trace and returns before any view is touched.
        try {
            ci = Integer.parseInt(ev);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        title = getEventTitle(activity, ev);
        final int textColor;
        // Every branch assigns both backgroundColor and textColor; events 1, 2 and 3 show the icon
        // and footer text, the others hide both.
        switch (ci) {
            case 3: {
                b.iconView.setVisibility(View.VISIBLE);
                b.footerView.setText(R.string.prompt_bottom_click_to_play);
                b.footerView.setVisibility(View.VISIBLE);
                backgroundColor = 0xFFFCE4B1;
                labelColor = 0xFFCA3054;
                textColor = 0xFF8F6F64;
                break;
            }

            case 5:
                b.iconView.setVisibility(View.GONE);
                b.footerView.setVisibility(View.GONE);
                textColor = 0xFFF9FBFB;
                backgroundColor = 0xFFCA111A;
                break;

            case 4:
                b.iconView.setVisibility(View.GONE);
                b.footerView.setVisibility(View.GONE);
                textColor = 0xFFEEBD6E;
                backgroundColor = 0xFF6E0509;
                break;

            case 2: {
                b.iconView.setVisibility(View.VISIBLE);
                b.footerView.setText(R.string.virtual_iftar_gatherings);
                b.footerView.setVisibility(View.VISIBLE);
                backgroundColor = 0xFFFAA497;
                textColor = 0xFFC47164;
                break;
            }

            case 1: {
                b.iconView.setVisibility(View.VISIBLE);
                b.footerView.setText(R.string.prompt_bottom_click_to_play);
                b.footerView.setVisibility(View.VISIBLE);
                backgroundColor = 0xFFD73F54;
                labelColor = 0xFFD7D7D7;
                textColor = 0xFFFFFFFF;
                break;
            }

            case 6:
                b.iconView.setVisibility(View.GONE);
                b.footerView.setVisibility(View.GONE);
                textColor = 0xFFFFFFFF;
                backgroundColor = 0xFF000000;
                break;

            // Unknown ids are styled like event 5, matching getEventTitle's default title.
            default:
                b.iconView.setVisibility(View.GONE);
                b.footerView.setVisibility(View.GONE);
                textColor = 0xFFF9FBFB;
                backgroundColor = 0xFFCA111A;
                break;
        }

        // bind
        b.titleView.setText(title);
        b.subtitleView.setVisibility(View.GONE);
        b.contentView.setVisibility(View.GONE);
        b.container.setBackgroundColor(backgroundColor);
        b.titleView.setTextColor(textColor);
        if (labelColor != 0) {
            b.footerView.setTextColor(labelColor);
            // The mask clears the top two alpha bits and keeps the RGB: 0xFFFFFFFF becomes
            // 0x3FFFFFFF, so alpha 0xFF drops to 0x3F.
            b.iconView.setColorFilter(0x3FFFFFFF & textColor);
        } else {
            // Without a label color the footer falls back to dark_grey and any tint set by an
            // earlier bind is removed.
            b.footerView.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
            b.iconView.setColorFilter(null);
        }
        if (ci == 1) {
            // Only the birthday event loads an overlay image, from the URL stored under "acil" in
            // the "rxs" preferences.
            final SharedPreferences sp = activity.getSharedPreferences("rxs", Context.MODE_PRIVATE);
            final String targetUrl = sp.getString("acil", "");
            // An empty URL loads a null model instead of skipping the request, so the request
            // still goes to OverlayTarget.
            final RequestBuilder<Drawable> glide = TextUtils.isEmpty(targetUrl) ?
                    Glide.with(activity).asDrawable().load((Object) null)
                    : Glide.with(activity).load(ChatMessageUtils.buildFilterUrl(targetUrl));
            glide.circleCrop().into(new OverlayTarget(b.container, activity));
        } else {
            // Other events clear the container overlay so nothing drawn there by an earlier
            // birthday bind remains.
            b.container.getOverlay().clear();
        }
        b.imageView.setVisibility(View.VISIBLE);
        // Applies CenterCrop, then zero-radius corners on all four sides; BannerImageTarget sizes
        // the view from the resulting drawable.
        Glide.with(activity).load(imageKey).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners(0f, 0f, 0f, 0f)).
        into(new BannerImageTarget(b.imageView, activity, b));

    }

    /**
     * Maps an event id string to its localized title, with the same ids and default as bindBanner.
     */
    public static String getEventTitle(Activity activity, String ev) {
        final int ci;
        try {
            ci = Integer.parseInt(ev);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // An unparsable id yields an empty title instead of an exception.
            return "";
        }
        switch (ci) {
            case 3:
                return activity.getString(R.string.prompt_aprilfool);
            case 5:
                return activity.getString(R.string.prompt_christmas);

            case 4:
                return activity.getString(R.string.prompt_valentine);

            case 2:
                return activity.getString(R.string.prompt_ramadan);

            case 1:
                return activity.getString(R.string.prompt_birthday);

            case 6:
                return activity.getString(R.string.prompt_halloween);

            default:
                return activity.getString(R.string.prompt_christmas);
        }
    }

    /**
     * Runs only when this app is the first installed package in the list below, or when none of
     * them is installed, and only one check runs at a time.
     */
    public static void checkSpecialDays(final Context context) {
        for (final String s : List.of(
                "com.example.appone",
                "com.example.apptwo",
                "com.example.appthree",
                "com.example.appfour",
                "com.example.appfive",
                "com.example.appsix")) {
            if (ChatStore.isPackageInstalled(context, s)) {
                if (TextUtils.equals(s, context.getPackageName())) {
                    // first app that is installed is current app
                    // we are ok to continue
                    break;
                }
                // The first installed entry decides: if it is another package, this app skips the
                // check entirely.
                return;
            }

        }

        if (running) return;
        running = true;
        final Calendar calendar = Calendar.getInstance();
        // Month and day are taken from ChatStore.elapsedSinceStart(), which replaces the
        // instance's current time.
        calendar.setTimeInMillis(ChatStore.elapsedSinceStart());

        final int m = calendar.get(Calendar.MONTH);
        final int date = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so the checks compare against named constants rather than
        // raw numbers.
        if (m == Calendar.APRIL && date == 1) {
            reportSpecialDay(context, 3,
                    app.ads.ServerUrls.bannersUrl + "banner_aprilfool.png");
        }

        // check hardcoded holidays
        if (m == Calendar.FEBRUARY && date == 14) {
            reportSpecialDay(context, 4,
                    app.ads.ServerUrls.bannersUrl + "banner_valentine.jpg");
        }
        if (m == Calendar.OCTOBER && date == 31) {
            reportSpecialDay(context, 6,
                    app.ads.ServerUrls.bannersUrl + "banner_halloween.png");
        }

        if (m == Calendar.DECEMBER && date == 25) {
            reportSpecialDay(context, 5,
                    app.ads.ServerUrls.bannersUrl + "banner_christmas.png");
        }

        // check birthday last
        if (SessionManager.birthday > 0) {
            // The calendar is reused for the birthday; m and date were read earlier, so
            // overwriting it does not change them.
            calendar.setTimeInMillis(SessionManager.birthday);
            final int cm = calendar.get(Calendar.MONTH);
            final int cd = calendar.get(Calendar.DATE);
            // Only month and day are compared, so the birthday matches every year, and a birthday
            // on a holiday reports both events.
            if (m == cm && date == cd) {
                reportSpecialDay(context, 1,
                        app.ads.ServerUrls.bannersUrl + "banner_birthday");
            }
        }

        running = false;
    }

    /**
     * Reports an event at most once per hino, event id and calendar year, then inserts it as a
     * message for the message-center item.
     */
    private static void reportSpecialDay(Context context, int eventId, String url) {
        final String hino = ChatPrefs.getHiNo(context);
        if (TextUtils.isEmpty(hino)) return;
        final SharedPreferences sp = context.getSharedPreferences("rxs", Context.MODE_PRIVATE);
        // The key joins hino, the event id and the year, with the last two unseparated: hino "7"
        // and event 4 give "specialday7_4" followed by the year digits.
        final String key = "specialday" + hino + '_' + eventId + Calendar.getInstance().get(Calendar.YEAR);
        if (sp.getBoolean(key, false)) return;

        try {
            final JSONObject json = new JSONObject();
            json.put("gt", 4);
            json.put("d", String.valueOf(eventId));
            if (!TextUtils.isEmpty(url)) {
                json.put("plk", url);
                // submit().get() blocks until Glide finishes the load; a failure throws into the
                // catch, so no flag or message is written and a later check tries again.
                Glide.with(context).load(url).submit().get();
            }
            // The flag is set before the insert, so an insert failure is not retried.
            sp.edit().putBoolean(key, true).apply();
            final ContentResolver contentResolver = context.getContentResolver();
            final String ownerId = AppUtils.getMessageCenterItem(context).id;
            // One JSON message is inserted under the message-center item's id and stamped with the
            // current time.
            ChatStore.bulkInsertMessages(contentResolver, ownerId, List.of(json.toString()), System.currentTimeMillis());
        } catch (Exception e) {
            // Any failure, including the blocking image load, is only logged.
            e.printStackTrace();
        }
    }
}

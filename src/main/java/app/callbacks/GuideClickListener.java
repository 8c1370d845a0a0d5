package app.callbacks;

import android.app.Activity;
import android.widget.TextView;

import app.torvavik.ui.TrackingInstant;

/**
 * Runs on the UI thread once a flag image has been downloaded: shows it from the cache on the
 * text view, without fetching again.
 */
public final class GuideClickListener implements Runnable {
    public final Activity activity;
    public final TextView view;
    public final String lang;

    public GuideClickListener(Activity activity, TextView view, String lang) {
        this.activity = activity;
        this.view = view;
        this.lang = lang;
    }

    @Override
    public void run() {
        TrackingInstant.loadFlagIcon(activity, view, lang, false);
    }
}

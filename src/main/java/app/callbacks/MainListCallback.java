/*
 * Hands the card adapter, list and flag captured at construction, plus the response code, to
 * MainActivity.onPhotosPreloaded on the UI thread; the result object is ignored.
 */
package app.callbacks;

import java.util.List;

import app.torvavik.ui.MainActivity;
import app.ads.ResultCallback;

public final class MainListCallback implements ResultCallback {

    public final MainActivity activity;
    public final MainActivity.CardAdapter adapter;
    /**
     * Held by reference, so onPhotosPreloaded sees any changes made to the list before it runs.
     */
    public final List list;
    public final boolean enabled;

    public MainListCallback(final MainActivity activity,
                            final MainActivity.CardAdapter adapter,
                            final List list,
                            final boolean enabled) {
        this.activity = activity;
        this.adapter = adapter;
        this.list = list;
        this.enabled = enabled;
    }

    @Override
    public void onResult(int responseCode, Object result) {
        final MainActivity a = activity;
        a.runOnUiThread(() -> MainActivity.onPhotosPreloaded(a, responseCode, adapter, list, enabled));
    }
}

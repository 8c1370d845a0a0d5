/*
 * Forwards the loaded cards and the captured adapter to MainActivity.onCardsLoaded on the thread
 * that calls onLoaded, without posting to the UI thread.
 */
package app.callbacks;

import java.util.ArrayList;

import app.torvavik.ui.MainActivity;
import callback.ActionListener;

public final class MainListLoadListener implements ActionListener.LoadListener {

    public final MainActivity activity;
    public final MainActivity.CardAdapter listener;

    public MainListLoadListener(final MainActivity activity, final MainActivity.CardAdapter listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onLoaded(ArrayList arrayList) {
        final MainActivity.CardAdapter adapter = listener;
        MainActivity.onCardsLoaded(activity, adapter, arrayList);
    }
}

package app.callbacks;

import app.torvavik.ui.MainActivityInstant;

import java.util.List;


/**
 * On a zero result code, posts a CardListRunnable for the adapter, cards and flag
 * onto the UI thread.
 */
public final class ResultUiRunnerCallback implements app.ads.ResultCallback {

    public final MainActivityInstant activity;
    public final MainActivityInstant.CardStackAdapter adapter;
    public final List cards;
    public final boolean flag;

    public ResultUiRunnerCallback(MainActivityInstant activity,
                                   MainActivityInstant.CardStackAdapter adapter,
                                   List cards,
                                   boolean flag) {
        this.activity = activity;
        this.adapter = adapter;
        this.cards = cards;
        this.flag = flag;
    }

    @Override
    public final void onResult(int a, Object o) {
        MainActivityInstant activity = this.activity;
        // Nonzero codes are dropped silently, and the result object is never used.
        if (a == 0) {
            List cards = this.cards;
            boolean flag = this.flag;
            MainActivityInstant.CardStackAdapter adapter = this.adapter;
            // runOnUiThread runs it at once when the caller is already on the UI thread.
            activity.runOnUiThread(() -> MainActivityInstant.onCardsLoaded(activity, adapter, cards, flag));
        }
    }
}

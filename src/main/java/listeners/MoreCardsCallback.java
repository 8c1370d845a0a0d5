package listeners;

import android.view.View;

import java.util.ArrayList;

import app.torvavik.ui.MainActivity;
import callback.ActionListener;

/**
 * Receives the cards of a load started from the refresh button; kind 8 hands them to
 * MainActivity.onMoreCardsList together with the loading view.
 */
public final class MoreCardsCallback implements ActionListener.LoadListener {

    public final MainActivity activity;
    public final int kind;
    public final View view;

    public MoreCardsCallback(MainActivity activity, int kind, View view) {
        this.activity = activity;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onLoaded(ArrayList list) {
        MainActivity.onMoreCardsList(activity, view, list);
    }
}

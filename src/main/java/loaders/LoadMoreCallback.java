package loaders;

import java.util.ArrayList;

import app.torvavik.ui.MainActivity;
import callback.ActionListener;

/**
 * Receives the next page loaded when the last card is bound; kind 9 merges it into the adapter's
 * deck (a null page is ignored there).
 */
public final class LoadMoreCallback implements ActionListener.LoadListener {

    public final MainActivity.CardAdapter adapter;
    public final int kind;

    public LoadMoreCallback(MainActivity.CardAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onLoaded(ArrayList list) {
        adapter.setCards(list);
    }
}

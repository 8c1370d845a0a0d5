package app.torvavik.ui;

/**
 * Binds a photo-selection listener to one card adapter and one card view holder of the instant
 * main screen. The class body declares no methods.
 */
final class MainInstantItemCallback implements MainActivityInstant.PhotoStripAdapter.PhotoSelectionListener {
    final MainActivityInstant.CardStackAdapter adapter;
    final MainActivityInstant.CardViewHolder holder;

    MainInstantItemCallback(MainActivityInstant.CardStackAdapter a, MainActivityInstant.CardViewHolder h) {
        this.adapter = a;
        this.holder = h;
    }
}

package app.torvavik.ui;

/**
 * Photo strip listener of one Instant deck card: remembers the card adapter and the card holder,
 * which PhotoStripAdapter.onPhotoClicked reads to switch the card's photo.
 */
final class CardPhotoCallback implements MainActivityInstant.PhotoStripAdapter.PhotoSelectionListener {

    final MainActivityInstant.CardStackAdapter adapter;
    final MainActivityInstant.CardViewHolder holder;

    CardPhotoCallback(MainActivityInstant.CardStackAdapter adapter, MainActivityInstant.CardViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}

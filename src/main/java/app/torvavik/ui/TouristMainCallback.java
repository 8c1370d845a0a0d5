package app.torvavik.ui;

/**
 * Holds the tourist main screen for card action events. Its body declares no methods.
 */
final class TouristMainCallback implements TouristMainActivity.CardAdapter.CardActionListener {
    final TouristMainActivity activity;

    TouristMainCallback(TouristMainActivity a) {
        this.activity = a;
    }
}

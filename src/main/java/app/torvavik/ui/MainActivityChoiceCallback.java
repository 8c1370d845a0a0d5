/*
 * Holds a MainActivity, an ActionListener and the CardAdapter together as the adapter's
 * LoadMoreListener. The class declares no methods of its own.
 */
package app.torvavik.ui;

import callback.ActionListener;

final class MainActivityChoiceCallback implements MainActivity.CardAdapter.LoadMoreListener {
    final MainActivity activity;
    final ActionListener listener;
    final MainActivity.CardAdapter handler;

    MainActivityChoiceCallback(MainActivity activity, ActionListener listener, MainActivity.CardAdapter handler) {
        this.activity = activity;
        this.listener = listener;
        this.handler = handler;
    }
}

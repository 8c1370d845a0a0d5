/*
 * Holds a CardAdapter and one CardViewHolder as a PhotoAdapter PhotoClickListener. Only these two
 * references are kept.
 */
package app.torvavik.ui;

final class MainActivityListener implements MainActivity.PhotoAdapter.PhotoClickListener {
    final MainActivity.CardAdapter handler;
    final MainActivity.CardViewHolder listener;

    MainActivityListener(MainActivity.CardAdapter handler, MainActivity.CardViewHolder listener) {
        this.handler = handler;
        this.listener = listener;
    }
}

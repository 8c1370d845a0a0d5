/*
 * Holds a tourist refresh task and a tourist card adapter as two final fields, with no behavior of
 * its own.
 */
package app.torvavik.ui;

public final class TouristCallbackPair {
    public final TouristRefreshTask owner;
    public final TouristMainActivity.CardAdapter activityCallback;

    public TouristCallbackPair(TouristRefreshTask owner, TouristMainActivity.CardAdapter a) {
        this.owner = owner;
        this.activityCallback = a;
    }
}

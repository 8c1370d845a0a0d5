/*
 * Sorts a list in place with a time comparator and hands the sorted list to the owner, choosing by
 * mode. Mode 0 pairs SocketClient.TIME_ORDER with a SessionManager owner. Any other mode pairs
 * SocketSession.TIME_COMPARATOR with a SessionManager2 owner.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Collections;

final class SortTask implements Runnable {
    public final int mode;
    final Object owner;
    final ArrayList items;

    public SortTask(Object owner, ArrayList items, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            default: {
                ArrayList items = this.items;
                try {
                    // The caller's list is reordered in place. If owner is not a SessionManager2,
                    // the ClassCastException is caught and only printed.
                    Collections.sort(items, SocketSession.TIME_COMPARATOR);
                    ((SessionManager2) owner).notifier.handleEvents(items);
                } catch (Exception e) {
                    items.size();
                    e.printStackTrace();
                }
                break;
            }
            case 0: {
                ArrayList items = this.items;
                try {
                    // Mode 0 expects a SessionManager owner; any failure in sorting or dispatching
                    // is only logged.
                    Collections.sort(items, SocketClient.TIME_ORDER);
                    ((SessionManager) owner).eventDispatcher.dispatchSorted(items);
                } catch (Exception e) {
                    items.size();
                    e.printStackTrace();
                }
            }
        }
    }
}

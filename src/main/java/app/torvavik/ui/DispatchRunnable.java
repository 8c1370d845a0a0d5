package app.torvavik.ui;


import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

import promo.CardItem;

/**
 * One runnable for the card deck (kind 1: a card goes in through the list updater). The three Object slots are cast per kind, so a
 * mismatch throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                MainActivity.CardListUpdater updater = (MainActivity.CardListUpdater) this.first;
                CardItem card = (CardItem) this.second;
                // Any kind other than 0 inserts the card through the updater, using the card
                // stack's layout manager.
                updater.insertCardAt((CardStackLayoutManager) this.third, card);
                return;
            }
        }
    }
}

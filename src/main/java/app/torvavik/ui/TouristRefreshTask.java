/*
 * UI-thread refresh for the tourist card screen: it calls showEmptyState, shows the card stack,
 * appends each new card not already in the adapter's list, and redraws. With reset set it turns
 * off swiping and registers a TouristCallbackPair as the adapter's pending callback.
 */
package app.torvavik.ui;

import android.view.View;

import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.util.ArrayList;
import java.util.List;

import promo.CardItem;

final class TouristRefreshTask implements Runnable {
    final  TouristMainActivity activity;
    final List items;
    final boolean reset;
    final TouristMainActivity.CardAdapter listener;

    TouristRefreshTask(TouristMainActivity activity, TouristMainActivity.CardAdapter listener, List items, boolean reset) {
        this.activity = activity;
        this.listener = listener;
        this.items = items;
        this.reset = reset;
    }

    @Override
    public final void run() {
        TouristMainActivity a = activity;
        TouristMainActivity.showEmptyState(a);
        TouristMainActivity.getCardStackView(a).setVisibility(View.VISIBLE);
        TouristMainActivity.CardAdapter l  = listener;
        l.getClass();
        // A null list skips the merge and redraw but reset is still applied.
        if (items != null) {
            items.size();
            ArrayList cards = l.cards;
            cards.size();
            cards.size();
            for (Object oo : items) {
                // contains relies on CardItem.equals, so duplicates are judged by that method;
                // each check scans the whole list, so merging n items into m cards costs about n
                // times m comparisons.
                if (!cards.contains((CardItem) oo)) {
                    cards.add((CardItem) oo);
                }
            }
            l.notifyDataSetChanged();
            cards.size();
        }
        if (reset) {
            TouristMainActivity.getLayoutManager(a).setSwipeableMethod(SwipeableMethod.None);
            l.setPendingCallback(new TouristCallbackPair(this, l));
        }
    }
}

// Stand-in for com.yuyakaido.android.cardstackview.CardStackListener (card-stack-view library, not served).
// Only the callbacks the app implements.
package com.yuyakaido.android.cardstackview;

public interface CardStackListener {
    /** The top card is being dragged (by hand or by an automatic swipe) towards direction; ratio 0..1. */
    void onCardDragging(Direction direction, float ratio);

    /** The top card left the stack towards direction; the layout manager's top position has moved on. */
    void onCardSwiped(Direction direction);

    /** A rewind brought the previous card back on top. */
    void onCardRewound();

    /** A manual drag was released below the threshold (or towards a direction not allowed) and went back. */
    void onCardCanceled();
}

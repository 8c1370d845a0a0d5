// Stand-in for com.yuyakaido.android.cardstackview.CardStackView (card-stack-view library, not served):
// a RecyclerView whose CardStackLayoutManager shows the top card and swipes or rewinds it.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setLayoutManager(LayoutManager manager) {
        if (manager instanceof CardStackLayoutManager) {
            super.setLayoutManager(manager);
        } else {
            throw new IllegalArgumentException("CardStackView must be set CardStackLayoutManager.");
        }
    }

    /** Keeps the top position on the data: a full change starts the deck again, removals before the top move it. */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
            if (manager != null) {
                manager.setTopPosition(0);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
            if (manager == null) {
                return;
            }
            int topPosition = manager.getTopPosition();
            if (manager.getItemCount() == 0) {
                manager.setTopPosition(0);
            } else if (positionStart < topPosition) {
                int diff = Math.min(itemCount, topPosition - positionStart);
                manager.setTopPosition(Math.min(topPosition - diff, manager.getItemCount() - 1));
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (getLayoutManager() == null) {
            setLayoutManager(new CardStackLayoutManager(getContext()));
        }
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
    }

    /** A released drag is settled by the layout manager (swipe out or back), never flung. */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }

    /** Swipes the top card out with the layout manager's SwipeAnimationSetting. */
    public void swipe() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
            smoothScrollToPosition(manager.getTopPosition() + 1);
        }
    }

    /** Brings the previously swiped card back with the layout manager's RewindAnimationSetting. */
    public void rewind() {
        if (getLayoutManager() instanceof CardStackLayoutManager) {
            CardStackLayoutManager manager = (CardStackLayoutManager) getLayoutManager();
            smoothScrollToPosition(manager.getTopPosition() - 1);
        }
    }
}

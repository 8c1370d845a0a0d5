// Stand-in for com.yuyakaido.android.cardstackview.CardStackLayoutManager (card-stack-view library, not served).
// A small working replacement: lays out the top cards of the adapter as a stack, lets the user drag the top
// card (RecyclerView scrolling) and settles the drag on release, swipes it out on CardStackView.swipe() and
// brings the previous card back on rewind(), calling the CardStackListener on the way.
package com.yuyakaido.android.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private static final CardStackListener NO_LISTENER = new CardStackListener() {
        @Override public void onCardDragging(Direction direction, float ratio) {}
        @Override public void onCardSwiped(Direction direction) {}
        @Override public void onCardRewound() {}
        @Override public void onCardCanceled() {}
    };

    private final Context context;
    private final CardStackListener listener;
    private final CardStackState state = new CardStackState();
    private final int[] overlayIds = new int[4];

    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20.0f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();
    private Interpolator overlayInterpolator = new LinearInterpolator();

    private ValueAnimator animator;

    public CardStackLayoutManager(Context context) {
        this(context, NO_LISTENER);
    }

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener == null ? NO_LISTENER : listener;
        String[] names = {"left_overlay", "right_overlay", "top_overlay", "bottom_overlay"};
        for (int i = 0; i < names.length; i++) {
            overlayIds[i] = context.getResources().getIdentifier(names[i], "id", context.getPackageName());
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State rvState) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (state.topPosition > count) {
            state.topPosition = count;
        }
        state.width = getWidth();
        state.height = getHeight();
        int last = Math.min(state.topPosition + visibleCount, count);
        // Added bottom-up, so the top card is the last child and drawn over the others.
        for (int i = last - 1; i >= state.topPosition; i--) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        applyTransforms();
    }

    @Override
    public boolean canScrollHorizontally() {
        return swipeableMethod.canSwipe() && canScrollHorizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return swipeableMethod.canSwipe() && canScrollVertical;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State rvState) {
        if (!startDrag()) {
            return 0;
        }
        state.dx -= dx;
        onDragged();
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State rvState) {
        if (!startDrag()) {
            return 0;
        }
        state.dy -= dy;
        onDragged();
        return dy;
    }

    private boolean startDrag() {
        if (!swipeableMethod.canSwipeManually() || state.topPosition >= getItemCount()) {
            return false;
        }
        if (state.status != CardStackState.Status.Idle && state.status != CardStackState.Status.Dragging) {
            return false;
        }
        state.status = CardStackState.Status.Dragging;
        return true;
    }

    private void onDragged() {
        applyTransforms();
        listener.onCardDragging(state.getDirection(), state.getRatio());
    }

    /** A released drag swipes the card out past the threshold towards an allowed direction, else goes back. */
    @Override
    public void onScrollStateChanged(int scrollState) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE || state.status != CardStackState.Status.Dragging) {
            return;
        }
        Direction direction = state.getDirection();
        if (state.getRatio() >= swipeThreshold && directions.contains(direction)) {
            animateOut(CardStackState.Status.ManualSwipeAnimating, direction, Duration.Normal.duration, null);
        } else {
            state.status = CardStackState.Status.ManualCancelAnimating;
            animateTo(0, 0, Duration.Normal.duration, null, new Runnable() {
                @Override
                public void run() {
                    state.status = CardStackState.Status.Idle;
                    listener.onCardCanceled();
                }
            });
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position > getItemCount() || state.status.isBusy()) {
            return;
        }
        state.topPosition = position;
        state.dx = 0;
        state.dy = 0;
        requestLayout();
    }

    /** position top+1 swipes the top card out, top-1 rewinds; any other position jumps there. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State rvState, int position) {
        if (state.status.isBusy()) {
            return;
        }
        if (position == state.topPosition + 1) {
            if (!swipeableMethod.canSwipeAutomatically() || state.topPosition >= getItemCount()) {
                return;
            }
            animateOut(CardStackState.Status.AutomaticSwipeAnimating, swipeAnimationSetting.getDirection(),
                    swipeAnimationSetting.getDuration(), swipeAnimationSetting.getInterpolator());
        } else if (position == state.topPosition - 1) {
            rewindTo(position);
        } else {
            scrollToPosition(position);
        }
    }

    private void animateOut(CardStackState.Status status, final Direction direction, int duration, Interpolator interpolator) {
        state.status = status;
        int toX = state.dx;
        int toY = state.dy;
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        switch (direction) {
            case Left: toX = -2 * w; break;
            case Right: toX = 2 * w; break;
            case Top: toY = -2 * h; break;
            default: toY = 2 * h; break;
        }
        animateTo(toX, toY, duration, interpolator, new Runnable() {
            @Override
            public void run() {
                state.topPosition++;
                state.dx = 0;
                state.dy = 0;
                state.status = CardStackState.Status.Idle;
                requestLayout();
                listener.onCardSwiped(direction);
            }
        });
    }

    private void rewindTo(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        state.status = CardStackState.Status.RewindAnimating;
        state.topPosition = position;
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        switch (rewindAnimationSetting.getDirection()) {
            case Left: state.dx = -2 * w; state.dy = 0; break;
            case Right: state.dx = 2 * w; state.dy = 0; break;
            case Top: state.dx = 0; state.dy = -2 * h; break;
            default: state.dx = 0; state.dy = 2 * h; break;
        }
        requestLayout();
        animateTo(0, 0, rewindAnimationSetting.getDuration(), rewindAnimationSetting.getInterpolator(), new Runnable() {
            @Override
            public void run() {
                state.status = CardStackState.Status.Idle;
                listener.onCardRewound();
            }
        });
    }

    private void animateTo(int toX, int toY, int duration, Interpolator interpolator, final Runnable end) {
        final int fromX = state.dx;
        final int fromY = state.dy;
        final int deltaX = toX - fromX;
        final int deltaY = toY - fromY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(duration, 0));
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                state.dx = fromX + Math.round(deltaX * f);
                state.dy = fromY + Math.round(deltaY * f);
                applyTransforms();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                end.run();
            }
        });
        animator.start();
    }

    /** Moves, rotates and fades the overlays of the top card, and scales/offsets the cards below it. */
    private void applyTransforms() {
        int w = Math.max(getWidth(), 1);
        float ratio = state.getRatio();
        Direction direction = state.getDirection();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int index = getPosition(child) - state.topPosition;
            if (index == 0) {
                child.setTranslationX(state.dx);
                child.setTranslationY(state.dy);
                child.setRotation(state.dx * maxDegree / w);
                child.setScaleX(1f);
                child.setScaleY(1f);
                for (int k = 0; k < overlayIds.length; k++) {
                    View overlay = overlayIds[k] == 0 ? null : child.findViewById(overlayIds[k]);
                    if (overlay != null) {
                        boolean towards = (state.dx != 0 || state.dy != 0) && direction.ordinal() == k;
                        overlay.setAlpha(towards ? overlayInterpolator.getInterpolation(ratio) : 0f);
                    }
                }
            } else {
                // A card moves up one place as the top card leaves.
                float place = Math.max(index - ratio, 0f);
                float scale = 1f - place * (1f - scaleInterval);
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setRotation(0f);
                float offset = place * translationInterval * density;
                float tx = 0f;
                float ty = 0f;
                switch (stackFrom) {
                    case Top: ty = -offset; break;
                    case TopAndLeft: ty = -offset; tx = -offset; break;
                    case TopAndRight: ty = -offset; tx = offset; break;
                    case Bottom: ty = offset; break;
                    case BottomAndLeft: ty = offset; tx = -offset; break;
                    case BottomAndRight: ty = offset; tx = offset; break;
                    case Left: tx = -offset; break;
                    case Right: tx = offset; break;
                    default: break;
                }
                child.setTranslationX(tx);
                child.setTranslationY(ty);
            }
        }
    }

    public CardStackListener getCardStackListener() {
        return listener;
    }

    public CardStackState getCardStackState() {
        return state;
    }

    public int getTopPosition() {
        return state.topPosition;
    }

    public void setTopPosition(int topPosition) {
        state.topPosition = topPosition;
        requestLayout();
    }

    public View getTopView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getPosition(child) == state.topPosition) {
                return child;
            }
        }
        return null;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        if (visibleCount < 1) {
            throw new IllegalArgumentException("VisibleCount must be greater than 0.");
        }
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        if (translationInterval < 0.0f) {
            throw new IllegalArgumentException("TranslationInterval must be greater than or equal 0.0f");
        }
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        if (scaleInterval < 0.0f) {
            throw new IllegalArgumentException("ScaleInterval must be greater than or equal 0.0f.");
        }
        this.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        if (swipeThreshold < 0.0f || 1.0f < swipeThreshold) {
            throw new IllegalArgumentException("SwipeThreshold must be 0.0f to 1.0f.");
        }
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        if (maxDegree < -90.0f || 90.0f < maxDegree) {
            throw new IllegalArgumentException("MaxDegree must be -90.0f to 90.0f");
        }
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        this.rewindAnimationSetting = rewindAnimationSetting;
    }

    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }
}

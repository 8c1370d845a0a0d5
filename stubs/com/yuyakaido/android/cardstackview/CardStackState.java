// Stand-in for com.yuyakaido.android.cardstackview.internal.CardStackState (card-stack-view library, not served):
// the live state of the stack that the app reads through CardStackLayoutManager.getCardStackState().
package com.yuyakaido.android.cardstackview;

public class CardStackState {

    public enum Status {
        Idle,
        Dragging,
        RewindAnimating,
        AutomaticSwipeAnimating,
        ManualSwipeAnimating,
        ManualCancelAnimating;

        boolean isBusy() {
            return this != Idle;
        }
    }

    public Status status = Status.Idle;
    public int width = 0;
    public int height = 0;
    /** Horizontal offset of the top card from its resting place, in px (negative = left). */
    public int dx = 0;
    /** Vertical offset of the top card from its resting place, in px (negative = up). */
    public int dy = 0;
    public int topPosition = 0;

    /** The direction the top card is moving towards, judged from the larger offset. */
    public Direction getDirection() {
        if (Math.abs(dy) < Math.abs(dx)) {
            return dx < 0 ? Direction.Left : Direction.Right;
        }
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    /** How far the top card has travelled towards leaving: 0 at rest, 1 at half the view's size or more. */
    public float getRatio() {
        float rx = width == 0 ? 0f : Math.abs(dx) / (width / 2f);
        float ry = height == 0 ? 0f : Math.abs(dy) / (height / 2f);
        return Math.min(Math.max(rx, ry), 1f);
    }
}

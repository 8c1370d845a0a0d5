/*
 * Lets a vertical drag that begins inside frame scroll parent, keeping parent's scrollY between
 * frame.getHeight() - parent.getHeight() and 0.
 */
package app.torvavik.hi.videochat;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final View parent;
    final View frame;
    final int[] parentLocation;
    final int[] viewLocation;
    float lastTouchY;

    ScrollTouchListener(View parent, View frame) {
        this.parent = parent;
        this.frame = frame;
        this.parentLocation = new int[2];
        this.viewLocation = new int[2];
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        View frame = this.frame;
        View parent = this.parent;
        int action = ev.getActionMasked();
        if (action==MotionEvent.ACTION_DOWN) {
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            if (frame!=null) {
                int[] frameLocation = viewLocation;
                frame.getLocationOnScreen(frameLocation);
                int[] parentLocation = this.parentLocation;
                parent.getLocationOnScreen(parentLocation);
                // Touch coordinates are relative to the touched view, and this adds parent's
                // screen offset, so the hit test against frame's screen bounds holds when the
                // listener is set on parent.
                x += parentLocation[0];
                y += parentLocation[1];
                int left = frameLocation[0];
                int right = left + frame.getWidth();
                int top = frameLocation[1];
                int bottom = top + frame.getHeight();
                if (x>=left && x<right && y>=top && y<bottom) {
                    lastTouchY = ev.getY();
                    return true;
                }
            }
            // Declining ACTION_DOWN outside frame means no MOVE events arrive for that gesture.
            return false;
        }
        else if (action==MotionEvent.ACTION_MOVE) {
            float y = ev.getY();
            float dy = lastTouchY - y;
            lastTouchY = y;
            float scrollY = parent.getScrollY() + dy;
            // For a parent 1000 high and a frame 400 high the floor is -600. From scrollY -590, a
            // drag giving dy -20 would reach -610, so it snaps to -600.
            float minScrollY = frame.getHeight() - parent.getHeight();
            if (scrollY<minScrollY) {
                parent.scrollTo(0, -parent.getHeight() + frame.getHeight());
            } else if (scrollY>0) {
                parent.scrollTo(0,0);
            } else {
                parent.scrollBy(0,(int)dy);
            }
        }
        // Consuming MOVE and other events keeps the rest of the gesture coming to this listener.
        return true;
    }
}

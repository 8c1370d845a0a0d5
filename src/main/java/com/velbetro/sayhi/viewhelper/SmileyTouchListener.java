/*
 * Starts a drag of its SmileyViewHolder through the adapter's touch helper as soon as a finger
 * goes down. It returns true for that event so the view keeps the gesture; every other action
 * returns false.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.MotionEvent;
import android.view.View;

final class SmileyTouchListener implements View.OnTouchListener {

    final SmileySettingsActivity.SmileyAdapter owner;
    final SmileySettingsActivity.SmileyViewHolder item;

    SmileyTouchListener(SmileySettingsActivity.SmileyAdapter o, SmileySettingsActivity.SmileyViewHolder i) {
        this.owner = o;
        this.item = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SmileySettingsActivity.SmileyAdapter.getTouchHelper(owner).startDrag(item);
            return true;
        }
        return false;
    }
}

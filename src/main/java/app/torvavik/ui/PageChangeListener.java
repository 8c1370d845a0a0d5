/*
 * ViewPager2 callback that calls the message activity's handleBackPress each time a page is
 * selected, whatever the position.
 */
package app.torvavik.ui;

import androidx.viewpager2.widget.ViewPager2;

final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    final MessageActivity activity;

    PageChangeListener(MessageActivity local) {
        activity = local;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.handleBackPress();
    }
}

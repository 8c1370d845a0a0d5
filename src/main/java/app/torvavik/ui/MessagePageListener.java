/*
 * Calls MessageActivity.handleBackPress each time ViewPager2 selects a page, whatever the page
 * index.
 */
package app.torvavik.ui;

import androidx.viewpager2.widget.ViewPager2;

final class MessagePageListener extends ViewPager2.OnPageChangeCallback {
    final MessageActivity activity;

    MessagePageListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int i2) {
        this.activity.handleBackPress();
    }
}

package app.torvavik.ui;

import androidx.viewpager2.widget.ViewPager2;

final class MessagePageListener extends ViewPager2.OnPageChangeCallback {
    final MessageActivityInstant activity;

    MessagePageListener(MessageActivityInstant activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int i2) {
        this.activity.handleBackPress();
    }
}

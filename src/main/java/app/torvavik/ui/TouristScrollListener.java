/*
 * Watches scrolling on the tourist card stack and shows the login dialog when a swipe on the top
 * card travels far enough. The offset is captured when a drag ends and checked once scrolling is
 * idle.
 */
package app.torvavik.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppUtils;

final class TouristScrollListener extends RecyclerView.OnScrollListener {
    final TouristMainActivity activity;
    private float scrollOffset;
    private int scrollState;

    TouristScrollListener(TouristMainActivity a) {
        super();
        this.activity = a;
        this.scrollOffset = 0f;
        this.scrollState = 0;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // States 1 and 0 are RecyclerView's dragging and idle states. The offset is read on
        // leaving dragging, before scrollState is updated, so a drag that goes straight to idle is
        // still measured.
        if (this.scrollState == 1 && newState != 1) {
            this.scrollOffset = TouristMainActivity.getLayoutManager(activity).getCardStackState().dy;
        }
        this.scrollState = newState;
        if (newState == 0) {
            // For example, if dpToPx returns 120, a dy of -150 shows the dialog and a dy of -100
            // does not. The offset is reset to 0 either way.
            if (TouristMainActivity.isTopSwiped(activity)
                    && Math.abs(scrollOffset) > AppUtils.dpToPx(activity, 60)) {
                MainActivityInstant.showLoginDialogForActivity(
                        TouristMainActivity.getSelf(activity));
            }
            scrollOffset = 0f;
        }
    }
}

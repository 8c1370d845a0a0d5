/*
 * On click, shows the login dialog for the screen that TouristMainActivity.getSelf returns for the
 * held activity.
 */
package app.torvavik.ui;

import android.view.View;

final class TouristRefreshClickListener implements View.OnClickListener {
    final TouristMainActivity activity;

    TouristRefreshClickListener(TouristMainActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        MainActivityInstant.showLoginDialogForActivity(TouristMainActivity.getSelf(activity));
    }
}

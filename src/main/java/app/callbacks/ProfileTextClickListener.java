/*
 * Forwards a click to OthersProfileActivity.onStartChatClicked with the stored activity, callback
 * and TextView. The stored TextView is passed, not the clicked view v.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import app.torvavik.ui.OthersProfileActivity;

import promo.Group;

public final class ProfileTextClickListener implements View.OnClickListener {

  public final OthersProfileActivity activity;
  public final Group callback;
  public final TextView view;

  public ProfileTextClickListener(OthersProfileActivity activity, Group callback, TextView view) {
    this.activity = activity;
    this.callback = callback;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    TextView tv = view;
    OthersProfileActivity.onStartChatClicked(activity, callback, tv);
  }
}

/*
 * Forwards a photo selection from the instant PhotoAdapter to
 * OthersProfileActivityInstant.onTagPageChanged. It passes the stored activity, view, list and
 * callback with the position only, and returns that method's result unchanged.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.SelfPhotoViewActivityInstant;

import promo.Group;

public final class InstantPhotoSelectListener implements SelfPhotoViewActivityInstant.PhotoAdapter.OnPhotoSelectListener {

  public final OthersProfileActivityInstant activity;
  public final View view;
  public final RecyclerView list;
  public final Group callback;

  public InstantPhotoSelectListener(OthersProfileActivityInstant activity, View view, RecyclerView list, Group callback) {
    this.activity = activity;
    this.view = view;
    this.list = list;
    this.callback = callback;
  }

  @Override
  public boolean onSelected(int position, String photoUrl) {
    return OthersProfileActivityInstant.onTagPageChanged(activity, view, list, callback, position);
  }
}

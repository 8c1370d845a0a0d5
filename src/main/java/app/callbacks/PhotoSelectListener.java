/*
 * Forwards a photo selection from the PhotoAdapter to OthersProfileActivity.onPhotoSelected. It
 * passes the stored activity, view, list and callback with the position only, and returns that
 * method's result unchanged.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.OthersProfileActivity;
import app.torvavik.ui.SelfPhotoViewActivity;

import promo.Group;

public final class PhotoSelectListener implements SelfPhotoViewActivity.PhotoAdapter.OnPhotoSelectedListener {

  public final OthersProfileActivity activity;
  public final View view;
  public final RecyclerView list;
  public final Group callback;

  public PhotoSelectListener(OthersProfileActivity activity, View view, RecyclerView list, Group callback) {
    this.activity = activity;
    this.view = view;
    this.list = list;
    this.callback = callback;
  }

  @Override
  public boolean onPhotoSelected(int position, String photoUrl) {
    return OthersProfileActivity.onPhotoSelected(activity, view, list, callback, position);
  }
}

package app.callbacks;

import android.graphics.drawable.Drawable;

import animators.OverlayAnimator;

import app.torvavik.ui.GotMatchActivity;

import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

import java.io.File;

import targets.OverlayTargetBase;

final class GotMatchInstantTarget extends OverlayTargetBase {

  final GotMatchActivity activity;
  final MyEditText text;

  GotMatchInstantTarget(GotMatchActivity a, AnimView view, MyEditText et) {
    super(view);
    activity = a;
    text = et;
  }

  @Override
  public final void onResourceReady(Object p0, OverlayAnimator p1) {
    File file = (File) p0;
    ((AnimView) this.getView()).setAnimListener(new GotMatchAnimCallback(this));
    ((AnimView) this.getView()).startPlay(file);
  }

  @Override
  protected final void onResourceCleared(Drawable p0) {
  }

  @Override
  public final void onLoadFailed(Drawable p0) {
  }
}

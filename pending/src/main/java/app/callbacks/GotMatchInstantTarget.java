package app.callbacks;

import android.graphics.drawable.Drawable;

import animators.OverlayAnimator;

import app.torvavik.ui.GotMatchActivityInstant;

import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditTextInstant;

import java.io.File;

import targets.OverlayTargetBase;

final class GotMatchInstantTarget extends OverlayTargetBase {

  final GotMatchActivityInstant activity;
  final MyEditTextInstant text;

  GotMatchInstantTarget(GotMatchActivityInstant a, AnimView view, MyEditTextInstant et) {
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

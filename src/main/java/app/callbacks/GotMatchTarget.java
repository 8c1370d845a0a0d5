/*
 * Glide target with the same flow as GotMatchInstantTarget. When the file arrives it attaches a
 * ProfileInstallCallback built from this target and plays the file in the AnimView. Clearing and
 * load failure are ignored.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;


import app.torvavik.ui.GotMatchActivity;

import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

import java.io.File;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

final class GotMatchTarget extends CustomViewTarget<AnimView, File> {
    final GotMatchActivity activity;
    final MyEditText text;

    GotMatchTarget(GotMatchActivity a, AnimView view, MyEditText et) {
        super(view);
        activity = a;
        text = et;
    }

    @Override
    public final void onResourceReady(File file, Transition<? super File> p1) {
            // This target is handed to the callback, so the callback can reach its activity and
            // text fields.
            this.getView().setAnimListener(new ProfileInstallCallback(this));
        this.getView().startPlay(file);
    }

    @Override
    protected final void onResourceCleared(Drawable p0) {
    }

    @Override
    public final void onLoadFailed(Drawable p0) {
    }
}

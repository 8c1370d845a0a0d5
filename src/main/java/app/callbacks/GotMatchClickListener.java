/*
 * On click, stops the running animator, plays the shake animation on the clicked view, and asks
 * Glide to fetch "match_open.mp4" from the host in ServerUrls as a File. The file is delivered to
 * a GotMatchInstantTarget, which plays it in the AnimView with the text field attached.
 */
package app.callbacks;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.torvavik.ui.GotMatchActivity;
import app.torvavik.ui.R;

import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

import app.ads.ServerUrls;

import strings.ConcatBuilder;

public final class GotMatchClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        GotMatchActivity activity = this.activity;

        // The animator is cancelled before the shake starts, so the two animations do not run
        // together.
        anim.cancel();

        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
        v.startAnimation(shake);

        String string = ConcatBuilder.concat(new StringBuilder(), ServerUrls.cloudfrontHost, "match_open.mp4");
        // Glide.with(activity) ties the download to the activity's lifecycle.
        com.bumptech.glide.Glide.with(activity).asFile().load(string)
                .into(new GotMatchInstantTarget(activity, view, text));
    }

    public final GotMatchActivity activity;
    public final ObjectAnimator anim;
    public final AnimView view;
    public final MyEditText text;

    public GotMatchClickListener(GotMatchActivity activity, ObjectAnimator anim, AnimView view, MyEditText text) {
        this.activity = activity;
        this.anim = anim;
        this.text = text;
        this.view = view;
    }
}

/*
 * Click handler on a match screen that cancels a running animator, plays a shake on the tapped
 * view, then fetches match_open.mp4 as a local file through Glide and hands it to a GotMatchTarget
 * together with the AnimView and text box.
 */
package app.callbacks;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.torvavik.ui.GotMatchActivity;
import app.torvavik.ui.R;

import com.bumptech.glide.Glide;
import com.tencent.qgame.animplayer.AnimView;

import common.customview.MyEditText;

import app.ads.ServerUrls;

public final class MatchOpenClickListener implements View.OnClickListener {

	public final GotMatchActivity matchFra;
	public final ObjectAnimator animator;
	public final AnimView animView;
	public final MyEditText editText;

	public MatchOpenClickListener(GotMatchActivity matchFra, ObjectAnimator animator, AnimView animView, MyEditText editText) {
		this.matchFra = matchFra;
		this.animator = animator;
		this.animView = animView;
		this.editText = editText;
	}

	@Override
	public final void onClick(View view) {
		GotMatchActivity activity = this.matchFra;
		this.animator.cancel();
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
		view.startAnimation(animation);
		// The file name is appended directly to cloudfrontHost, with no separator added between
		// them.
		String url = ServerUrls.cloudfrontHost + "match_open.mp4";
		// asFile makes Glide deliver the downloaded File rather than a decoded image; loading is
		// tied to this activity through Glide.with.
		Glide.with(activity).asFile().load(url).into(new GotMatchTarget(activity, this.animView, this.editText));
	}
}

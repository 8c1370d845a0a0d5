/*
 * Full-screen dialog that plays a frame animation named by a file name. It dismisses itself on a
 * touch of the root view, or when the loader reports a non-zero code. The constructor only stores
 * the activity and the name. onCreate builds the FrameAnimator and starts loading on
 * SessionManager.executor, off the calling thread.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.ads.SessionManager;
import app.chat.AppUtils;
import app.chat.FrameAnimator;
import app.ads.ResultCallback;
import app.torvavik.ui.R;

public final class AnimationDialog extends Dialog {
	private final String fileName;
	private final Activity activity;
	private FrameAnimator loader;

	public AnimationDialog(final Activity ctx, final String fileName) {
		super(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		AppUtils.setDialogDim(this, 0.25f);
		setCanceledOnTouchOutside(true);
		this.activity = ctx;
		this.fileName = fileName;

	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.zlayout_anim_show);
			loader = new FrameAnimator(activity);
			final String filename = fileName;
			try {
				// A null or empty name dismisses the dialog at once. A name without an underscore
				// skips loading but still installs the touch-to-dismiss listener.
				if (filename != null && filename.length() > 0) {
				final int index = filename.indexOf('_');
				if (index > -1) {
					// The text before the first underscore is appended to the fixed package
					// prefix; for example, the name a_b1 contributes a.
					final String aniPackage = "com.sayhi.plugin." + filename.substring(0, index);
					findViewById(R.id.iv_anim_show).setVisibility(View.VISIBLE);

					final FrameAnimator anim = loader;
					final Activity ctx = activity;
					final String fileName = this.fileName;
					final View imageView = findViewById(R.id.iv_anim_show);
					// Any non-zero result code from the loader closes the dialog; zero leaves it
					// showing.
					final ResultCallback cb = new ResultCallback() {
						@Override
						public final void onResult(final int callbackCode, final Object obj) {
							if (callbackCode != 0) {
								AnimationDialog.this.dismiss();
							}
						}
					};
					SessionManager.executor.execute(
							() -> FrameAnimator.loadAndStartAnimation(anim, aniPackage, fileName, cb, ctx, imageView, AnimationDialog.this));
				}
				findViewById(R.id.anim_total).setOnTouchListener(new DismissOnTouchListener(this));
				return;
			}
			this.dismiss();
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
		}
	}


}

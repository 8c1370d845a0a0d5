/*
 * Plays a looping frame animation in a plain View by handing drawing and resizing to a pluggable
 * Animator. onDraw passes the uptime clock to the animator and invalidates at once, so the view
 * redraws every frame while an animator is set. onSizeChanged and setAnimator pass the view size
 * on to the animator. LoadingAnimFindCard cycles five drawables, drawn at three times their
 * intrinsic size and centered.
 */
package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.torvavik.ui.R;

import androidx.collection.SparseArrayCompat;

public class FindCardAnimView extends View {
	private Animator mAnimator = null;

	public FindCardAnimView(Context context) {
		this(context, null);
	}

	public FindCardAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FindCardAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private static long getCurrentTime() {
		return SystemClock.uptimeMillis();
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAnimator != null) {
			mAnimator.onDraw(canvas, getCurrentTime());
			// Requesting another draw from inside onDraw keeps the loop running; setting the
			// animator to null stops it after the current frame.
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mAnimator != null)
			mAnimator.onSizeChange(w, h);
	}


	public void setAnimator(Animator mAnimator) {
		this.mAnimator = mAnimator;
		// If the view already has a size, the new animator is sized now; otherwise onSizeChanged
		// does it once the view is laid out.
		if (mAnimator != null && getWidth() > 0 && getHeight() > 0) {
			mAnimator.onSizeChange(getWidth(), getHeight());
			invalidate();
		}
	}

	public static class LoadingAnimFindCard extends Animator {
		private Rect tmp;
		/**
		 * A value of -1 means not started; the first onDraw stores its time, so the cycle begins
		 * on the first frame.
		 */
		private long startTime = -1;

		private static final int DURATION = 800;
		private static final int KEY_FIND1 = 1;
		private static final int KEY_FIND2 = 2;
		private static final int KEY_FIND3 = 3;
		private static final int KEY_FIND4 = 4;
		private static final int KEY_FIND5 = 5;

		

		public LoadingAnimFindCard(Context context) {
			super(context);
			putDrawable(context, KEY_FIND1, R.drawable.findcard1);
			putDrawable(context, KEY_FIND2, R.drawable.findcard2);
			putDrawable(context, KEY_FIND3, R.drawable.findcard3);
			putDrawable(context, KEY_FIND4, R.drawable.findcard4);
			putDrawable(context, KEY_FIND5, R.drawable.findcard5);
		}
		private Drawable getCurrentDrawable(long time){
			// Maps the elapsed time within one 800 ms cycle to 0..5, about 160 ms per frame. For
			// example, 500 ms gives 500 % 800 = 500 and 500 / 800 * 5 = 3.125, which selects the
			// fourth drawable. The comparisons are strict, so exactly 1.0 still shows the first
			// drawable.
			float c =( (time - startTime) % DURATION) / (float) DURATION * 5;
			if(c > 4)
				return mDrawables.get(KEY_FIND5);
			else if(c > 3)
				return mDrawables.get(KEY_FIND4);
			else if(c > 2)
				return mDrawables.get(KEY_FIND3);
			else if(c > 1)
				return mDrawables.get(KEY_FIND2);
			else 
				return mDrawables.get(KEY_FIND1);
		}

		@Override
		public void onDraw(Canvas canvas, long time) {
			if (startTime < 0)
				startTime = time;

			getCurrentDrawable(time)
					.draw(canvas);
		}

		@Override
		public void onSizeChange(final int w, final int h) {
			Drawable find0 = mDrawables.get(KEY_FIND1);
			int fw = find0.getIntrinsicWidth();
			int fh = find0.getIntrinsicHeight();
			// Makes a box three times the first drawable's size, centered in the view. For
			// example, a 50x50 drawable in a 300x200 view gives a 150x150 box offset by (75, 25);
			// the int cast drops odd halves.
			tmp = new Rect(0, 0, fw *3, fh *3);
			float dw = w - tmp.width();
			float dh = h - tmp.height();
			dw /= 2;
			dh /= 2;

			tmp.offset((int) dw, (int) dh);
			find0.setBounds(new Rect(tmp));
			// Every frame shares the first frame's bounds, each through its own copy of the Rect.
			mDrawables.get(KEY_FIND2).setBounds(find0.copyBounds());
			mDrawables.get(KEY_FIND3).setBounds(find0.copyBounds());
			mDrawables.get(KEY_FIND4).setBounds(find0.copyBounds());
			mDrawables.get(KEY_FIND5).setBounds(find0.copyBounds());

		}
	}

	public static abstract class Animator {

		/**
		 * Holds the frames under the int keys given to putDrawable.
		 */
		protected final SparseArrayCompat<Drawable> mDrawables;

		public Animator(Context con) {
			mDrawables = new SparseArrayCompat<>();
		}

		public abstract void onDraw(Canvas canvas, final long time);

		public abstract void onSizeChange(final int w, final int h);

		protected void putDrawable(final Context con, final int key, final int id) {
			mDrawables.put(key, ContextCompat.getDrawable(con, id));
		}
	}
}

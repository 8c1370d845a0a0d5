/*
 * Custom view that plays a frame animation supplied by a pluggable Animator and redraws itself
 * each frame until the animator sets its end flag. The view hands its size to the animator when
 * the size changes, or when an animator is set on a view that already has a size, so drawable
 * bounds are laid out before drawing. onDraw passes the canvas and the uptime clock to the
 * animator. LoadingAnimFindCard loads five spark drawables, centres them at three times their
 * intrinsic size and steps through them once over 500 ms.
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

public class SparkAnimView extends View {

	private static long getCurrentTime(){
		return SystemClock.uptimeMillis();
	}

	public static abstract class Animator{

		/**
		 * Frames keyed by small ints; subclasses fill it through putDrawable.
		 */
		protected final SparseArrayCompat<Drawable> mDrawables = new SparseArrayCompat<Drawable>();

		/**
		 * Set by the animator when its sequence is over; the view stops requesting redraws while
		 * it is true, and setAnimator clears it.
		 */
		protected boolean mAnimEnd;

		public Animator(Context context){}

		public abstract void onDraw(Canvas canvas, long currentTime);

		public abstract void onSizeChange(int w, int h);

		protected void putDrawable(Context context, int key, int resId) {
			mDrawables.put(key, ContextCompat.getDrawable(context, resId));
		}
	}

	public static class LoadingAnimFindCard extends Animator{

		private static final int KEY_FIND1 = 1;
		private static final int KEY_FIND2 = 2;
		private static final int KEY_FIND3 = 3;
		private static final int KEY_FIND4 = 4;
		private static final int KEY_FIND5 = 5;

		private static final int DURATION = 500;

		/**
		 * Negative until the first draw, which records the start so timing runs from the first
		 * frame shown.
		 */
		private long startTime = -1;

		public LoadingAnimFindCard(Context context) {
			super(context);
			putDrawable(context, KEY_FIND1, R.drawable.spark_1);
			putDrawable(context, KEY_FIND2, R.drawable.spark_2);
			putDrawable(context, KEY_FIND3, R.drawable.spark_3);
			putDrawable(context, KEY_FIND4, R.drawable.spark_4);
			putDrawable(context, KEY_FIND5, R.drawable.spark_5);
		}

		@Override
		public void onDraw(Canvas canvas, long currentTime) {
			if(startTime < 0)
				startTime = currentTime;
			getCurrentDrawable(currentTime).draw(canvas);
		}

		private Drawable getCurrentDrawable(long currentTime){
			// Maps elapsed time within a 500 ms cycle to [0, 6), giving six steps of about 83 ms
			// that show frames 1, 2, 3, 4, 5, then 4 again. E.g. 300 ms gives 3.6 and frame 4; 450
			// ms gives 5.4, which also sets the end flag.
			float progress = ((currentTime - startTime) % DURATION) / (float)DURATION * 6;
			if(progress > 5){
				mAnimEnd = true;
				return (Drawable) this.mDrawables.get(KEY_FIND4);
			}
			else if(progress > 4){
				return (Drawable) this.mDrawables.get(KEY_FIND5);
			}
			else if(progress > 3){
				return (Drawable) this.mDrawables.get(KEY_FIND4);
			}
			else if(progress > 2){
				return (Drawable) this.mDrawables.get(KEY_FIND3);
			}
			else if(progress > 1){
				return (Drawable) this.mDrawables.get(KEY_FIND2);
			}
			else
				return (Drawable) this.mDrawables.get(KEY_FIND1);
		}

		private Rect tmp;

		@Override
		public void onSizeChange(int w, int h) {
			Drawable d1 = (Drawable) this.mDrawables.get(KEY_FIND1);
			int unit_w = d1.getIntrinsicWidth();
			int unit_h = d1.getIntrinsicHeight();
			// A box three times the first frame's intrinsic size, centred in the view; e.g. 20x20
			// frames in a 100x80 view give bounds (20, 10, 80, 70). The halving is integer
			// division done before the float conversion.
			tmp = new Rect(0, 0, unit_w*3, unit_h*3);
			float dx = (w - tmp.width()) / 2;
			float dy = (h - tmp.height()) / 2;
			tmp.offset((int) dx, (int) dy);
			Rect bounds = new Rect(tmp);
			// Each other frame gets its own copy of these bounds, so all frames draw in the same
			// place.
			d1.setBounds(bounds);
			((Drawable) this.mDrawables.get(KEY_FIND2)).setBounds(d1.copyBounds());
			((Drawable) this.mDrawables.get(KEY_FIND3)).setBounds(d1.copyBounds());
			((Drawable) this.mDrawables.get(KEY_FIND4)).setBounds(d1.copyBounds());
			((Drawable) this.mDrawables.get(KEY_FIND5)).setBounds(d1.copyBounds());
		}

	}

	private Animator mAnimator = null;

	public SparkAnimView(Context context) {
		this(context, null);
	}

	public SparkAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SparkAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mAnimator != null){
			mAnimator.onDraw(canvas, getCurrentTime());
			if(!mAnimator.mAnimEnd)
				invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mAnimator != null){
			mAnimator.onSizeChange(w, h);
		}
	}

	public void setAnimator(Animator animator) {
		this.mAnimator = animator;
		if(animator != null)
			animator.mAnimEnd = false;
		// A view without a size skips this step; onSizeChanged sets the bounds later, once layout
		// gives it one.
		if(this.mAnimator != null && this.getWidth() > 0 && this.getHeight() > 0){
			this.mAnimator.onSizeChange(this.getWidth(), this.getHeight());
			invalidate();
		}
	}

}

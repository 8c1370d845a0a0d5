/*
 * Draws an indeterminate progress bar by tiling one drawable across the view and sliding the tiles
 * rightward, redrawing every frame while a drawable is set. setIndeterminateDrawable enables it
 * and makes the view exactly as tall as the drawable.
 */
package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ImageProgressBar extends View {

	private Drawable mDrawable = null;
	/**
	 * Time in milliseconds for the tiles to move one full view width.
	 */
	private int mDuration = 5000;
	private long mStartTimer = -1;

	public ImageProgressBar(Context context) {
		this(context, null);
	}

	public ImageProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private void drawProgress(Canvas canvas, int offset) {
		int w = getWidth();
		int h = getHeight();
		int intrinsicWidth = mDrawable.getIntrinsicWidth();
		// Tiles start one drawable-width left of the offset remainder and step right until past
		// the view width. For example, with a 40 px drawable and offset 100: offsetw is 20, the
		// first tile spans -20..20 and the next 20..60. Each tile is centered vertically.
		int offsetw = offset % intrinsicWidth;
		int intrinsicHeight = mDrawable.getIntrinsicHeight();
		int offseth = (h - intrinsicHeight) / 2;
		for (int l /* left */= offsetw - intrinsicWidth; l < w;) {
			mDrawable.setBounds(l, offseth, offsetw, offseth + intrinsicHeight);
			mDrawable.draw(canvas);
			l += intrinsicWidth;
			offsetw += intrinsicWidth;

		}
	}

	private long getCurrentTimer() {
		return SystemClock.uptimeMillis();
	}

	private int getOffset() {
		final long now = getCurrentTimer();
		if (mStartTimer < 0) {
			mStartTimer = now;
			return 0;
		}
		// Offset grows by one view width per mDuration; for example, after 2500 ms in a 400 px
		// view it is 2500 * 400 / 5000 = 200 px.
		return (int) ((now - mStartTimer) * getWidth() / mDuration);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable != null) {
			drawProgress(canvas, getOffset());
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDrawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The height is fixed to the drawable's intrinsic height, whatever the parent's spec
			// allows.
			setMeasuredDimension(
					getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					mDrawable.getIntrinsicHeight());
		}
	}

	public void setIndeterminateDrawable(int id) {
		mDrawable = ContextCompat.getDrawable(getContext(), id);
		requestLayout();
	}
}

package common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab titles inside {@link SlidingTabLayout}: draws a bar under the selected title,
 * sliding towards the next one while the pager scrolls.
 */
final class SlidingTabStrip extends LinearLayout {
	private final Paint indicatorPaint = new Paint();
	private final int indicatorThickness;
	private int[] indicatorColors = {0xFF33B5E5};
	private int selectedPosition;
	private float selectionOffset;

	SlidingTabStrip(Context context) {
		super(context);
		setWillNotDraw(false);
		indicatorThickness = (int) (3 * context.getResources().getDisplayMetrics().density);
	}

	void setSelectedIndicatorColors(int... colors) {
		indicatorColors = colors;
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int childCount = getChildCount();
		if (childCount == 0 || selectedPosition >= childCount) return;
		View selected = getChildAt(selectedPosition);
		int left = selected.getLeft();
		int right = selected.getRight();
		int color = indicatorColors[selectedPosition % indicatorColors.length];
		if (selectionOffset > 0f && selectedPosition < childCount - 1) {
			View next = getChildAt(selectedPosition + 1);
			left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
			right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
		}
		indicatorPaint.setColor(color);
		final int height = getHeight();
		canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
	}
}

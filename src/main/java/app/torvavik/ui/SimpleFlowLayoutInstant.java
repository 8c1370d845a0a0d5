/*
 * Lays visible children in rows from left to right, wrapping to a new row when the next child's
 * margin box would cross the right edge. onMeasure walks the children once to find the width of
 * the widest row and the total height of the stacked rows. onLayout repeats the same walk with the
 * final width and places each child inside its margins. Children must use MarginLayoutParams,
 * which the default params provide; GONE children are skipped in both passes.
 */
package app.torvavik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SimpleFlowLayoutInstant extends ViewGroup {

	@Override
		protected final ViewGroup.LayoutParams generateDefaultLayoutParams() {
			// Both -2 arguments mean WRAP_CONTENT, and the margin type matters because both passes
			// cast child params to MarginLayoutParams.
			return new ViewGroup.MarginLayoutParams(-2, -2);
		}
	 @Override
	    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
	        final int width = getWidth();
	        int y = 0;
	        int x = 0;

	        int rowHeight = 0;
	        final int count = getChildCount();
	        for (int i = 0; i < count; i++) {
	            View child = getChildAt(i);
	            if (child.getVisibility() != View.GONE) {
	            	MarginLayoutParams sp = (MarginLayoutParams)child.getLayoutParams();
	            	final int childWidth = sp.leftMargin + child.getMeasuredWidth() + sp.rightMargin;
	            	
	            	// The row height counts top and bottom margins, so the next row starts below
	            	// the tallest margin box in this one.
	            	final int childHeight = sp.topMargin + child.getMeasuredHeight() + sp.bottomMargin;
	                // start a new row when the child does not fit
	                if (x + childWidth > width) {
	                    x = 0;
	                    y += rowHeight;
	                    rowHeight = 0;
	                }
	                // Only the measured size is laid out; the margins just shift the box within
	                // the space reserved for it.
	                child.layout(x + sp.leftMargin, y + sp.topMargin, x + sp.leftMargin + child.getMeasuredWidth(), y + sp.topMargin + child.getMeasuredHeight());
	                x += childWidth;
	                rowHeight = Math.max(rowHeight, childHeight);
	            }
	        }
	    }
	 @Override
	    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	        final int width_mode = MeasureSpec.getMode(widthMeasureSpec);
	        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	        final int height_mode = MeasureSpec.getMode(heightMeasureSpec);
	        int x = 0;
	        int y = 0;
	        int rowHeight = 0;
	        int maxWidth = 0;
	        int maxHeight = 0;
	        final int childCount = getChildCount();
	        for (int i = 0; i < childCount; ++i) {
	            final View child = getChildAt(i);
	            if (child.getVisibility() != View.GONE) {
	                // Each visible child is measured with the parent's own specs before the
	                // margin-aware measure below overrides the result.
	                child.measure(widthMeasureSpec, heightMeasureSpec);
	            	MarginLayoutParams sp = (MarginLayoutParams)child.getLayoutParams();
	                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
	            	int height = child.getMeasuredHeight() + sp.topMargin;
	                height+= sp.bottomMargin;
	                
	                int child_width = sp.leftMargin + child.getMeasuredWidth() + sp.rightMargin;
	                // start a new row when the child does not fit
	                if (x + child_width > widthSize) {
	                    x = 0;
	                    y += rowHeight;
	                    rowHeight = 0;
	                }
	                x += child_width;
	                rowHeight = Math.max(rowHeight, height);
	                maxWidth = Math.max(maxWidth, x);
	                // Running maxima let the last row set the height while any earlier, longer row
	                // can still set the width.
	                maxHeight = Math.max(maxHeight, y + rowHeight);
	            }
	        }
	        // With EXACTLY the given size wins regardless of content; in the other modes the
	        // computed row extents are reported.
	        super.setMeasuredDimension((width_mode == MeasureSpec.EXACTLY ? widthSize : maxWidth), (height_mode == MeasureSpec.EXACTLY ? heightSize : maxHeight));
	    }

	public SimpleFlowLayoutInstant(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleFlowLayoutInstant(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
}

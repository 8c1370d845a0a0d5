package com.velbetro.sayhi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An action-bar screen the user can close by dragging it sideways from the tracked edge.
 */
public class SwipeActionBarActivity extends AppCompatActivity {
	private SwipeLayout swipeLayout;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSwipeLayout();
	}

	/** The layout around the screen's content that follows the drag. */
	public SwipeLayout getSwipeLayout() {
		if (swipeLayout == null) {
			swipeLayout = new SwipeLayout(this);
			ViewGroup content = findViewById(android.R.id.content);
			if (content != null) {
				// The content's children move into the swipe layout, which takes their place.
				while (content.getChildCount() > 0) {
					View child = content.getChildAt(0);
					content.removeViewAt(0);
					swipeLayout.addView(child);
				}
				content.addView(swipeLayout, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		return swipeLayout;
	}

	/** Follows a drag that starts at the tracked edge; past a third of the width it closes the screen. */
	public static class SwipeLayout extends FrameLayout {
		public static final int EDGE_LEFT = 1;
		public static final int EDGE_RIGHT = 2;

		private int trackingEdge = EDGE_LEFT;
		private final int edgeSize;
		private final int touchSlop;
		private float downX;
		private boolean tracking;
		private boolean dragging;

		public SwipeLayout(Context context) {
			super(context);
			edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		public void setTrackingEdge(int edge) {
			trackingEdge = edge;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = ev.getX();
					tracking = trackingEdge == EDGE_LEFT ? downX <= edgeSize : downX >= getWidth() - edgeSize;
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (tracking && Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
					break;
				default:
					break;
			}
			return dragging;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (!tracking) return super.onTouchEvent(ev);
			float dx = ev.getX() - downX;
			float offset = trackingEdge == EDGE_LEFT ? Math.max(0, dx) : Math.min(0, dx);
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:
					setContentOffset(offset);
					return true;
				case MotionEvent.ACTION_UP:
					tracking = dragging = false;
					if (Math.abs(offset) > getWidth() / 3f && getContext() instanceof Activity) {
						((Activity) getContext()).finish();
						((Activity) getContext()).overridePendingTransition(0, 0);
					} else {
						setContentOffset(0);
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
					tracking = dragging = false;
					setContentOffset(0);
					return true;
				default:
					return true;
			}
		}

		private void setContentOffset(float offset) {
			for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationX(offset);
		}
	}
}

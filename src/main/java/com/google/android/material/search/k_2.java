package com.google.android.material.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * App code under a shrunk name (not part of material search): a guide overlay's touch listener
 * that keeps every touch (kinds 2 and 3) from reaching the screen below.
 */
public final class k_2 implements View.OnTouchListener {
	private final int kind;

	public k_2(int kind) {
		this.kind = kind;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}

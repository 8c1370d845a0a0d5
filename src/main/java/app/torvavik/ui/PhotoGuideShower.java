/*
 * Runs on the UI thread to show the photo guide. It makes the overlay, sample draggable grid, info
 * block and up arrow visible, and gives the got-it button a GotItListener holding those four
 * views.
 */
package app.torvavik.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.customview.dragsquareimage.DraggableSquareViewGuide;

final class PhotoGuideShower implements Runnable {
	/**
	 * GotItListener reaches the activity through task.activity.
	 */
	final PhotoGuideTask task;
	PhotoGuideShower(PhotoGuideTask task) {
		this.task = task;
	}
	@Override
	public final void run() {
		RelativeLayout addphoto_ll_guide_total = (RelativeLayout) task.activity
		.findViewById(R.id.addphoto_rl_guide_total);
		addphoto_ll_guide_total.setVisibility(View.VISIBLE);
		addphoto_ll_guide_total
		.setOnTouchListener(new app.callbacks.ConsumeTouchListener2());
		DraggableSquareViewGuide squareGuide = (DraggableSquareViewGuide) task.activity
		.findViewById(R.id.drag_square_guide);
		squareGuide.setVisibility(View.VISIBLE);
		LinearLayout photo_guideinfo_ll = (LinearLayout) task.activity
		.findViewById(R.id.photo_guideinfo_ll);
		photo_guideinfo_ll.setVisibility(View.VISIBLE);
		ImageView guide_arrowup = (ImageView) task.activity
		.findViewById(R.id.guide_arrowup);
		guide_arrowup.setVisibility(View.VISIBLE);
		task.activity.findViewById(R.id.gotit_btn_photo)
		.setOnClickListener(new GotItListener(this, addphoto_ll_guide_total, guide_arrowup, squareGuide, photo_guideinfo_ll));
	}
}

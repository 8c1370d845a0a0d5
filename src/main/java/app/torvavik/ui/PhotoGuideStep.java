/*
 * Shows the photo guide on the UI thread: the overlay, demo square view, info panel and upward
 * arrow, each looked up in the activity held by the PhotoGuideRunnable. The got-it button gets a
 * PhotoGuideDismissListener holding these same views, so dismissing hides exactly what was shown
 * here.
 */
package app.torvavik.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.customview.dragsquareimage.DraggableSquareViewGuide;

final class PhotoGuideStep implements Runnable {

	final PhotoGuideRunnable runnable;
	
	PhotoGuideStep(PhotoGuideRunnable r) {
		runnable = r;
	}
	
	@Override
	public void run() {
		final RelativeLayout rlParent = (RelativeLayout) runnable.instant.findViewById(R.id.addphoto_rl_guide_total);
		rlParent.setVisibility(View.VISIBLE);
		rlParent.setOnTouchListener(new app.callbacks.ConsumeTouchListener2());
		final DraggableSquareViewGuide squareView = (DraggableSquareViewGuide) 
				runnable.instant.findViewById(R.id.drag_square_guide);
		squareView.setVisibility(View.VISIBLE);
		final LinearLayout leftDownLl = (LinearLayout) runnable.instant.findViewById(R.id.photo_guideinfo_ll);
		leftDownLl.setVisibility(View.VISIBLE);
		final ImageView arrowUp = (ImageView) runnable.instant.findViewById(R.id.guide_arrowup);
		arrowUp.setVisibility(View.VISIBLE);
		runnable.instant.findViewById(R.id.gotit_btn_photo).setOnClickListener(
				new PhotoGuideDismissListener(this, rlParent, arrowUp, squareView, leftDownLl));
	}

}

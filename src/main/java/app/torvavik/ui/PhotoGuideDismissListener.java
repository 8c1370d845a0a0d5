/*
 * Got-it handler for the photo guide: it hides the overlay, arrow, demo square view and info
 * panel, and writes false under "isShownPhoto" in "iPG" so onCreate never schedules the photo
 * guide again. It then continues the chain with the same order onCreate uses, verify guide first
 * and hobby guide second, and when neither applies clears guideActive so back handling resumes.
 */
package app.torvavik.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.customview.dragsquareimage.DraggableSquareViewGuide;

import app.ads.ChatMessageUtils;
import app.ads.ChatStore;

final class PhotoGuideDismissListener implements View.OnClickListener {

	final RelativeLayout rlParent;
	final ImageView arrowUp;
	final DraggableSquareViewGuide squareView;
	final LinearLayout leftDownLl;
	final PhotoGuideStep step;

	PhotoGuideDismissListener(PhotoGuideStep step, RelativeLayout rlParent,
			ImageView arrowUp, DraggableSquareViewGuide squareView,
			LinearLayout leftDownLl) {
		this.step = step;
		this.rlParent = rlParent;
		this.arrowUp = arrowUp;
		this.squareView = squareView;
		this.leftDownLl = leftDownLl;
	}

	@Override
	public void onClick(View v) {
		rlParent.setVisibility(View.GONE);
		arrowUp.setVisibility(View.INVISIBLE);
		squareView.setVisibility(View.INVISIBLE);
		leftDownLl.setVisibility(View.INVISIBLE);
		step.runnable.instant.getSharedPreferences("iPG", 0).edit().putBoolean("isShownPhoto", false).apply();
		if (step.runnable.instant.getShowVerifyGuide() && !ChatMessageUtils.hasBit4(ChatStore.lastUpdate)) {
			step.runnable.instant.showVerifyGuide();
		} else if (step.runnable.instant.getShowHobbyGuide() && !step.runnable.instant.getHasHobbies()) {
			step.runnable.instant.showHobbyGuide();
		}
		else {
			step.runnable.instant.clearGuideActive();
		}
	}

}

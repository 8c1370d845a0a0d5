/*
 * Got-it handler of the first-run photo guide. It hides the overlay, arrow, sample grid and info
 * block, then records in preference file iPG that the photo guide is no longer due.
 */
package app.torvavik.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.customview.dragsquareimage.DraggableSquareViewGuide;

import app.ads.ChatMessageUtils;
import app.ads.ChatStore;

final class GotItListener implements View.OnClickListener {
	final RelativeLayout addphoto_ll_guide_total;
	final ImageView guide_arrowup;
	final DraggableSquareViewGuide squareGuide;
	final LinearLayout photo_guideinfo_ll;
	final PhotoGuideShower shower;
	GotItListener(PhotoGuideShower shower, RelativeLayout addphoto_ll_guide_total, ImageView guide_arrowup, DraggableSquareViewGuide squareGuide, LinearLayout photo_guideinfo_ll) {
		this.shower = shower;
		this.addphoto_ll_guide_total = addphoto_ll_guide_total;
		this.guide_arrowup = guide_arrowup;
		this.squareGuide = squareGuide;
		this.photo_guideinfo_ll = photo_guideinfo_ll;
	}
	@Override
	public final void onClick(View arg0) {
		addphoto_ll_guide_total.setVisibility(View.GONE);
		guide_arrowup.setVisibility(View.INVISIBLE);
		squareGuide.setVisibility(View.INVISIBLE);
		photo_guideinfo_ll.setVisibility(View.INVISIBLE);

		EditActivity.getSelf(shower.task.activity).getSharedPreferences("iPG",
				Context.MODE_PRIVATE).edit().putBoolean("isShownPhoto", false)
		.apply();

		// Next comes the verify guide if it is due and hasBit4 fails. Otherwise the hobby guide if
		// it is due and no hobbies exist. With neither, guideShowing is cleared so back works
		// again.
		if(EditActivity.shouldShowVerifyGuide(shower.task.activity)&&!ChatMessageUtils.hasBit4(ChatStore.lastUpdate)){
			EditActivity.showVerifyGuide(shower.task.activity);
		}else if ((EditActivity.shouldShowHobbyGuide(shower.task.activity)) && !EditActivity.hasHobbyData(shower.task.activity)) {
			EditActivity.showHobbyGuide(shower.task.activity);
		} else {
			EditActivity.clearGuideShowing(shower.task.activity);
		}

	}
}

/*
 * Click handler for MyProfileActivity that either opens the settings screen for result or, when
 * the session holds a non-empty photo list, opens SelfPhotoViewActivity with that list as a String
 * array.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.torvavik.ui.MyProfileActivity;
import app.torvavik.ui.SelfPhotoViewActivity;
import app.torvavik.ui.SettingActivity;

import app.ads.SessionManager;
import app.chat.ActivityNavigator;

import java.util.List;

public final class ProfileClickListener3 implements View.OnClickListener {
	public final MyProfileActivity activity;
	// 0 opens the settings screen, anything else opens the own photo viewer
	public final int kind;

	public ProfileClickListener3(MyProfileActivity activity,int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		MyProfileActivity activity;
		switch (kind) {
			case 0: {
				activity = this.activity;
				activity.startActivityForResult(new Intent(activity, SettingActivity.class), 101); //101
				// Runs right after the launch so the open transition applies to the settings
				// screen.
				ActivityNavigator.animateOpen(activity);
				break;
			}
			default:{
				activity = this.activity;
				List<String> phonesByUri = SessionManager.phoneList;
				// A null or empty list makes the click do nothing.
				if (phonesByUri != null && phonesByUri.size() != 0) {
					Intent pheIntent = new Intent(activity, SelfPhotoViewActivity.class);
					List<String> phonesByUri2 = SessionManager.phoneList;
					// The list is copied into an array of the same size, so three urls become a
					// String[3] under the extra phs.
					pheIntent.putExtra("phs", (String[]) phonesByUri2.toArray(new String[phonesByUri2.size()]));
					activity.startActivity(pheIntent);
					ActivityNavigator.animateOpen(activity);
				}
				break;
			}
		}
	}
}

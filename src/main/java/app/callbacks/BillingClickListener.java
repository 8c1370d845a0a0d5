/*
 * Click handler for MyProfileActivity whose kind, fixed at construction, picks the action: 0 opens
 * BillingNewActivity with the extra t set to 1, and any other value shows a PhotoScoreDialog built
 * from SessionManager.asValue.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.torvavik.ui.BillingNewActivity;
import app.torvavik.ui.MyProfileActivity;

import app.ads.SessionManager;

public final class BillingClickListener implements View.OnClickListener {
	public final MyProfileActivity activity;
	public final int kind;
	public BillingClickListener(MyProfileActivity activity,int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		MyProfileActivity activity;
		switch (kind) {
			case 0: {
				activity = this.activity;
				Intent intent = new Intent(activity, BillingNewActivity.class);
				intent.putExtra("t", 1);
				activity.startActivity(intent);
				break;
			}
			default:{
				activity = this.activity;
				new MyProfileActivity.PhotoScoreDialog(activity, SessionManager.asValue).show();
				break;
			}
		}
	}
}

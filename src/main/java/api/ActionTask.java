/*
 * Packs the arguments of one of two deferred calls so they can run later as a Runnable: kinds 0
 * and 1 fetch hobbies through HobbyListRequest, and any other kind submits a pending login through
 * FirstTimeLoginActivity. The untyped fields hold different types depending on the kind, and run
 * casts them back.
 */
package api;

import androidx.appcompat.app.AppCompatActivity;

import app.torvavik.ui.FirstTimeLoginActivity;
import app.torvavik.ui.FirstTimeLoginActivityInstant;
import app.torvavik.hi.FirstTimeNewUsrActivity;

import com.velbetro.sayhi.SwipeActionBarActivity;


import app.ads.ResultCallback;



public final class ActionTask implements Runnable {
	public final AppCompatActivity activity;
	public final int position;
	public final String text;
	public final int kind;
	/**
	 * Holds the ResultCallback for kinds 0 and 1, or the StarterIntentBuilder for the login kind.
	 */
	public final Object payload;
	/**
	 * Holds the String code for kinds 0 and 1, or the GoogleCredentialInfo for the login kind.
	 */
	public final Object data;

	/**
	 * kinds 0 and 1 load the hobby list for SetHobbyActivityInstant and SetHobbyActivity alike.
	 */
	public ActionTask(SwipeActionBarActivity activity, int arg, String text, String code, ResultCallback cb, int kind) {
		// The caller must pass 0 or 1 here, because any other kind sends run down the login
		// branch, where the casts to the login types fail.
		this.kind = kind;
		this.activity = activity;
		this.position = arg;
		this.text = text;
		this.data = code;
		this.payload = cb;
	}

	public ActionTask(FirstTimeLoginActivity activity, int position, FirstTimeLoginActivityInstant.GoogleCredentialInfo payload, String dev, FirstTimeNewUsrActivity.PendingActivityResult.StarterIntentBuilder callback) {
		this.kind = 2;
		this.activity = activity;
		this.position = position;
		this.data = payload;
		this.text = dev;
		this.payload = callback;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
			case 1:
				HobbyListRequest.fetchHobbies((SwipeActionBarActivity) this.activity, position, text, (String) data, (ResultCallback) payload);
				return;
			default:
				FirstTimeLoginActivity.submitPendingLogin((FirstTimeLoginActivity) activity, position, (FirstTimeLoginActivityInstant.GoogleCredentialInfo) data, text, (FirstTimeNewUsrActivity.PendingActivityResult.StarterIntentBuilder) payload);
		}
	}
}

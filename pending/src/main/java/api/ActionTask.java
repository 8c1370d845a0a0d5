package api;

import androidx.appcompat.app.AppCompatActivity;

import app.torvavik.ui.FirstTimeLoginActivity;
import app.torvavik.ui.FirstTimeLoginActivityInstant;
import app.torvavik.ui.FirstTimeNewUsrActivity;
import app.torvavik.ui.SetHobbyActivity;
import app.torvavik.ui.SetHobbyActivityInstant;

import com.velbetro.sayhi.SwipeActionBarActivity;

import app.ads.ActivityCallback;

import app.ads.ResultCallback;

import hobby.HobbyRequest;

import ui.RoundedOutlineProvider;

/**
 * One Runnable for three different calls, selected by kind. Fields are stored untyped and cast in
 * run(), so the activity and object types must match kind or a ClassCastException follows.
 */
public final class ActionTask implements Runnable {
	public final AppCompatActivity activity;
	public final int position;
	public final String text;
	public final int kind;
	public final Object payload;
	public final Object data;

	/**
	 * kind 0 needs a SetHobbyActivityInstant, and cb must also be an ActivityCallback. kind 1
	 * needs a SetHobbyActivity, and cb must be a RoundedOutlineProvider.
	 */
	public ActionTask(SwipeActionBarActivity activity, int arg, String text, String code, ResultCallback cb, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.position = arg;
		this.text = text;
		this.data = code;
		this.payload = cb;
	}

	/**
	 * This constructor always sets kind 2, which run() sends to the default branch.
	 */
	public ActionTask(FirstTimeLoginActivity activity, int position, FirstTimeLoginActivityInstant.LoginPayload payload, String dev, FirstTimeNewUsrActivity.NewUserFlow.Callback callback) {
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
				HobbyListRequest.fetchHobbies((SetHobbyActivityInstant) this.activity, position, text, (String) data, (ActivityCallback) payload);
				return;
			case 1:
				HobbyRequest.fetchHobbies((SetHobbyActivity) this.activity, position, text, (String) data, (RoundedOutlineProvider) payload);
				return;
			// Every kind other than 0 and 1 lands here.
			default:
				FirstTimeLoginActivity.submitPendingLogin((FirstTimeLoginActivity) activity, position, (FirstTimeLoginActivityInstant.LoginPayload) data, text, (FirstTimeNewUsrActivity.NewUserFlow.Callback) payload);
		}
	}
}

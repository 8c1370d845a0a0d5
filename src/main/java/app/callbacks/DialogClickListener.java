/*
 * Click handler whose kind decides how the generic activity, view and data fields are cast and
 * used, so each kind needs matching argument types at construction or onClick throws
 * ClassCastException. Kind 0 sends trimmed text from a chat box on a match screen and closes that
 * screen; any other kind dismisses a dialog and then either asks for login or finishes a main
 * screen.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.torvavik.ui.FirstTimeLoginActivityInstant;
import app.torvavik.ui.GotMatchActivity;
import app.torvavik.ui.MainActivityInstant;

import common.customview.MyEditText;

import promo.ChatUser;
import network.NetworkCheck;
import app.chat.ChatStarter;

public final class DialogClickListener implements View.OnClickListener {

	public final AppCompatActivity activity;

	public final KeyEvent.Callback view;
	public final Object data;
	public final int kind;

	public DialogClickListener(AppCompatActivity activity, KeyEvent.Callback view, Object data,int kind) {
		this.activity = activity;
		this.kind = kind;
		this.view = view;
		this.data = data;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				GotMatchActivity activity = (GotMatchActivity) this.activity;
				String strip = ((MyEditText) this.view).getText().toString().trim();
				// Blank or whitespace-only input does nothing: no chat starts and the screen stays
				// open.
				if (strip.length() != 0) {
					String str = strip;
					ChatStarter.startChat(activity, (ChatUser) this.data, str);
					activity.finishAfterTransition();
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				break;
			}
			default:{
				MainActivityInstant activity = (MainActivityInstant) this.activity;
				Activity mainActivityInstant = (MainActivityInstant) this.view;
				// Both branches dismiss the dialog first; when login is needed the login screen
				// opens for result with request code 995, otherwise the activity held in view is
				// finished.
				if (NetworkCheck.needsLogin(mainActivityInstant)) {
					((Dialog) this.data).dismiss();
					activity.startActivityForResult(new Intent(activity, FirstTimeLoginActivityInstant.class), 995);
				} else {
					((Dialog) this.data).dismiss();
					mainActivityInstant.finish();
				}
				break;
			}
		}
	}
}

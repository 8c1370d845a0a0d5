/*
 * Runs the about screen: it sets the status bar style from the night mode, wires the terms, share
 * and feedback buttons, and fills the toolbar title and name line from intent extras or defaults.
 * The terms button opens SafetyTipsActivity and passes a page address and title under the same
 * extra keys this screen reads. Feedback composes an email whose subject carries an encoded id
 * string. The options menu's save item opens a debug dialog that shows SessionManager.token and
 * sends a like or super like to a typed id; its static helpers report a status as a toast on the
 * parent activity.
 */
package com.velbetro.sayhi.profile;

import static android.content.res.Configuration.UI_MODE_NIGHT_MASK;
import static android.content.res.Configuration.UI_MODE_NIGHT_NO;
import static android.content.res.Configuration.UI_MODE_NIGHT_YES;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.torvavik.ui.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;

import app.ads.ChatPrefs;
import app.ads.SessionManager;

import api.EncryptedRequest;

import promo.LikeItem;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.chat.NotificationHelper;

import app.net.request.LikeRequest;
import app.net.request.SuperLikeRequest;

/**
 * About screen. The extras "app.torvavik.dt" and "app.torvavik.dt2" can override the toolbar title and
 * the name line; without them the screen shows the about text and the app name with its version.
 */
public class AboutActivity extends SwipeActionBarActivity implements View.OnClickListener {

	@Override
	public final void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_terms: {
			Intent intent = new Intent(this, SafetyTipsActivity.class);
			// Sends a page address under "app.torvavik.dt" and a title under "app.torvavik.dt2", the
			// same keys this class reads for its own toolbar and name line.
			intent.putExtra("app.torvavik.dt",
					"http://docs.example/privacy_policy.html");
			intent.putExtra("app.torvavik.dt2",
					getString(R.string.sign_up_term_button));
			startActivity(intent);
			ActivityNavigator.afterStartActivity(this);
		}
			break;
		case R.id.bt_share: {
			NotificationHelper.shareAppLink(this);
		}
			break;
		case R.id.bt_feedback: {
			String[] receiver = { getString(R.string.support_email) };
			String hiNo = ChatPrefs.getHiNo(this);
			// Joins hiNo, the time in milliseconds, the version code and the letter a with
			// underscores; hiNo "77", time 1000 and version 42 give "77_1000_42_a", and a null
			// hiNo leaves the first part empty, giving "_1000_42_a".
			StringBuilder feedbackTitle = new StringBuilder(hiNo == null ? "" : hiNo)
					.append('_').append(System.currentTimeMillis()).append('_')
					.append(AppUtils.getVersionCode(this)).append('_')
					.append('a');
			// Only the encoded form of that string follows the fixed prefix in the subject.
			String title = "Suggestions & Feedback: "
					+ EncryptedRequest.encodeWithFixedKey(feedbackTitle.toString());
			AppUtils.sendEmail(this, getString(R.string.feedback), title,
					receiver[0]);

		}
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// Only the night bits of uiMode are compared; if night mode is undefined neither case
		// matches and the status bar style is left unchanged.
		switch (getResources().getConfiguration().uiMode & UI_MODE_NIGHT_MASK) {
		case UI_MODE_NIGHT_NO:
			AppUtils.setStatusBarStyle(this,true);
			break;
		case UI_MODE_NIGHT_YES:
			AppUtils.setStatusBarStyle(this,false);
			break;
		}
		findViewById(R.id.bt_terms).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_feedback).setOnClickListener(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// get the intent
		Intent intent = getIntent();
		// toolbar text from the intent extra, or the default about text
		if (intent.hasExtra("app.torvavik.dt")) {
			toolbar.setTitle(intent.getStringExtra("app.torvavik.dt"));
		} else {
			toolbar.setTitle(toolbar.getContext().getText(R.string.about));
		}

		// Must stay after setSupportActionBar, which installs the toolbar as the action bar this
		// call reaches.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getPackageInfo declares NameNotFoundException; any exception here is only printed, and
		// the name line then keeps its layout text.
		try {
			if (intent.hasExtra("app.torvavik.dt2")) {
				TextView tv = findViewById(R.id.tv_name);
				tv.setText(intent.getStringExtra("app.torvavik.dt2"));
			} else {
				TextView tv = findViewById(R.id.tv_name);
				tv.setText(getString(R.string.app_name_torvavik) + ' '
						+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public final boolean onOptionsItemSelected(MenuItem option) {

        int itemId = option.getItemId();
        // Up returns true at once so the event goes no further; the save item shows the debug
        // dialog and still falls through to the superclass result.
        if (itemId == android.R.id.home) {
            ActivityNavigator.finish(this, false);
            return true;
        }
        if (itemId == R.id.action_save) {
            new AboutDebugDialog(this).show();
        }
		return super.onOptionsItemSelected(option);
	}

	static final class AboutDebugDialog extends Dialog implements View.OnClickListener {

		/**
		 * Inflates the debug layout, shows the session token and listens on three buttons; the
		 * parent is kept so the static helpers can toast on it.
		 */
		public AboutDebugDialog(@NonNull AboutActivity context) {
			super(context, R.style.dialog);
			
			AppUtils.setDialogDim(this, 0.65f);
			activity=context;
			setContentView(R.layout.dialog_debug);
			((TextView) findViewById(R.id.tv_hino)).setText(SessionManager.token);
			findViewById(R.id.bt_set_location).setOnClickListener(this);
			findViewById(R.id.bt_test_like).setOnClickListener(this);
			findViewById(R.id.bt_test_super_like).setOnClickListener(this);
		}

		@Override
		public final void onClick(View v) {
			String oh;
			final AboutActivity parent = this.activity;
			int id = v.getId();
			
			switch (id) {
			case R.id.bt_test_like:
				// The trimmed text of et_hino is the target id; an empty field is sent as an empty
				// string, not rejected.
				oh = ((EditText) findViewById(R.id.et_hino)).getText().toString().trim();
				ArrayList<LikeItem> keys = new ArrayList<>();
				keys.add(new LikeItem(oh, LikeRequest.prefixIfPresent("", true)));
				LikeRequest.sendLike(parent, keys, new AboutEventRelayA(this));
				break;
			case R.id.bt_test_super_like:
				oh = ((EditText) findViewById(R.id.et_hino)).getText().toString().trim();
				SuperLikeRequest.superLike(parent, oh, new AboutEventRelayB(this));
				break;
			}

		}

		private final AboutActivity activity;

		/**
		 * Status 0 gives a short success toast; any other status gives a long toast such as
		 * ERROR:5 for status 5, reaching the parent through the dialog's private field so a caller
		 * needs only the dialog.
		 */
		public static void showPrefixedError(AboutDebugDialog dialogRef, int status) {
			AboutActivity parentRef = dialogRef.activity;
			if(status==0) {
				AppUtils.showShortToastRes(parentRef, R.string.action_succeed);
			}
			else {
				AppUtils.showLongToast(parentRef, "ERROR:"+ status);
			}
		}

		/**
		 * Same as showPrefixedError but without the colon, so status 5 shows ERROR5.
		 */
		public static void showError(AboutDebugDialog dialogRef, int status) {
			AboutActivity parentRef = dialogRef.activity;
			if(status==0) {
				AppUtils.showShortToastRes(parentRef, R.string.action_succeed);
			}
			else {
				AppUtils.showLongToast(parentRef, "ERROR" + status);
			}

		}

	}
}

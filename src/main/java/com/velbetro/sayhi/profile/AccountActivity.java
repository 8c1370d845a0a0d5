/*
 * Runs the account screen with two actions: clearing chat history after a yes/no alert, and
 * requesting or cancelling account deletion. A pending deletion is kept both as the boolean
 * account_deleting in the rxs preferences and as the delete button's label; onCreate restores the
 * label from the preference, and onClick reads the label to choose between starting the flow and
 * cancelling. Deletion goes through dialogs: a warning dialog, static submit helpers that each
 * read one reason label and open the final dialog, and confirmDeleteAccount, which marks deletion
 * pending and sends the reason with an AccountErrorCallback.
 */
package com.velbetro.sayhi.profile;

import static android.content.res.Configuration.UI_MODE_NIGHT_MASK;
import static android.content.res.Configuration.UI_MODE_NIGHT_NO;
import static android.content.res.Configuration.UI_MODE_NIGHT_YES;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.torvavik.ui.R;

import com.velbetro.sayhi.SwipeActionBarActivity;

import common.customview.CustomAlertBuilder;

import java.util.ArrayList;

import app.ads.ChatStore;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;

import promo.LikeItem;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;

import app.net.request.LikeRequest;
import app.net.request.SuperLikeRequest;

public class AccountActivity extends SwipeActionBarActivity implements View.OnClickListener {

	public static final int initialCode = 0;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_clear_history: {

			new CustomAlertBuilder(this, 1).setTitle(R.string.title_select_action)
					.setMessage(R.string.title_clear_history)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int id) {
							// Messages are deleted only from the yes button, and a long toast then
							// confirms it.
							ChatStore.deleteMessages(AccountActivity.this, null);

							AppUtils.showLongToastRes(AccountActivity.this, R.string.history_cleared);

						}
					}).setNegativeButton(R.string.no, new app.callbacks.NoOpDialogClickListener()).show();
		}
			break;
		case R.id.bt_delete_account: {

			// The label picks the branch: the plain delete text opens the warning dialog, and any
			// other text, such as the cancel label set while deletion is pending, cancels.
			if (deleteButton.getText().toString().equals(getResources().getString(R.string.delete_account))) {

				final Activity activity = this;

				// The warning dialog's OK view gets a DeleteWarningClickListener holding this
				// screen as both context and activity plus the dialog; its cancel view gets a
				// DismissClickListener.
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(1);
				dialog.setContentView(R.layout.dialog_warn_delete_account);

				dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialogguide_tologin);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setCanceledOnTouchOutside(true);

				dialog.show();

				// delete option
				dialog.findViewById(R.id.ok_tv).setOnClickListener(new listener.DeleteWarningClickListener(this, dialog, this, 0));

				dialog.findViewById(R.id.cancel_tv).setOnClickListener(new clicks.DismissClickListener(dialog, 0));

			} else {

				// The callback only toasts the message it receives; the label and the pending flag
				// below are reset here whatever that callback reports.
				UserProfileLoader.getInstance().loadAccountAsync(this, (code, message) ->
						AppUtils.showShortToast(AccountActivity.this,(String) message)
				);
				deleteButton.setText(getResources().getString(R.string.delete_account));
				getSharedPreferences("rxs", 0).edit().putBoolean("account_deleting", false).apply();
			}

			break;
		}
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity);

		switch (getResources().getConfiguration().uiMode & UI_MODE_NIGHT_MASK) {
		case UI_MODE_NIGHT_NO:
			AppUtils.setStatusBarStyle(this,true);
			break;
		case UI_MODE_NIGHT_YES:
			AppUtils.setStatusBarStyle(this,false);
			break;
		}
		findViewById(R.id.bt_clear_history).setOnClickListener(this);

		deleteButton = findViewById(R.id.bt_delete_account);
		deleteButton.setOnClickListener(this);

		// Restores the label from the stored flag, so a pending deletion still shows the cancel
		// text after the screen is recreated or reopened.
		if (getSharedPreferences("rxs", 0).getBoolean("account_deleting", false)) {
			deleteButton.setText(getResources().getString(R.string.delete_account_cancel));
		} else {
			deleteButton.setText(getResources().getString(R.string.delete_account));
		}
		// Tool bar
		Toolbar toolbar=findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Comes after setSupportActionBar so the action bar is the toolbar just installed.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem option) {
		int id = option.getItemId();
		if (id == android.R.id.home) {
			ActivityNavigator.finish(this, false);
			return true;
		}
		// As on the about screen, the save item shows the debug dialog but still returns the
		// superclass result.
		if (id == R.id.action_save) {
			new AccountDebugDialog(this).show();
		}
		return super.onOptionsItemSelected(option);
	}



	/**
	 * Same shape as the about screen's debug dialog, bound to this activity: it shows
	 * SessionManager.token and sends a like or super like to the id typed in et_hino.
	 */
	static final class AccountDebugDialog extends Dialog implements View.OnClickListener {

		public AccountDebugDialog(@NonNull AccountActivity context) {
			super(context, R.style.dialog);
			
			AppUtils.setDialogDim(this, 0.65f);
			activity = context;
			setContentView(R.layout.dialog_debug);
			TextView tv=findViewById(R.id.tv_hino);
			tv.setText(SessionManager.token);
			findViewById(R.id.bt_set_location).setOnClickListener(this);
			findViewById(R.id.bt_test_like).setOnClickListener(this);
			findViewById(R.id.bt_test_super_like).setOnClickListener(this);
		}

		@Override
		public final void onClick(View v) {
			String hid;
			final AccountActivity activity = this.activity;
			switch (v.getId()) {
			case R.id.bt_test_like:

				// The trimmed field text is the target; an empty field goes out as an empty
				// string.
				hid = ((EditText) findViewById(R.id.et_hino)).getText().toString().trim();
				boolean pof = true;

				ArrayList<LikeItem> keys = new ArrayList<>();
				keys.add(new LikeItem(hid, LikeRequest.prefixIfPresent("", pof)));
				LikeRequest.sendLike(activity, keys, new AccountEventRelayA(this));

				break;
			case R.id.bt_test_super_like:
				hid = ((EditText) findViewById(R.id.et_hino)).getText().toString().trim();

				SuperLikeRequest.superLike(activity, hid, new AccountEventRelayB(this));

				break;
			default:
				//no action
			}

		}

		private final AccountActivity activity;

		/**
		 * Status 0 gives a short success toast; otherwise a long toast such as ERROR:7 for status
		 * 7.
		 */
		public static void showPrefixedError(AccountDebugDialog dialogRef, int status) {
			AccountActivity parentRef = dialogRef.activity;
			if(status==0) {
				AppUtils.showShortToastRes(parentRef, R.string.action_succeed);
			}
			else {
				AppUtils.showLongToast(parentRef, "ERROR:"+ status);
			}
		}

		/**
		 * Differs from showPrefixedError only by the missing colon, so status 7 reads ERROR7.
		 */
		public static void showError(AccountDebugDialog dialogRef, int status) {
			AccountActivity parentRef = dialogRef.activity;
			if(status==0) {
				AppUtils.showShortToastRes(parentRef, R.string.action_succeed);
			}
			else {
				AppUtils.showLongToast(parentRef, "ERROR" + status);
			}

		}

	}
	
	/**
	 * Assigned in onCreate before any click can arrive; onClick and confirmDeleteAccount rewrite
	 * its label to track the pending state.
	 */
	private Button deleteButton;


    /**
     * Each submit helper reads the label of its own reason view, dismisses that dialog and passes
     * the text to showLastDeleteDialog, with activity as owner of the new dialog; the helpers
     * differ only in the view they read.
     */
    public static void submitFindReason(AccountActivity context, Dialog dialog, AccountActivity activity) {
        TextView tv = dialog.findViewById(R.id.reason_find);
        dialog.dismiss();
        context.showLastDeleteDialog(activity, tv.getText().toString());
    }

    public static void submitSpamReason(AccountActivity context, Dialog dialog, AccountActivity activity) {
        TextView tv = dialog.findViewById(R.id.reason_spam);
        dialog.dismiss();
        context.showLastDeleteDialog(activity, tv.getText().toString());
    }

    public static void submitSexReason(AccountActivity context, Dialog dialog, AccountActivity activity) {
        TextView tv = dialog.findViewById(R.id.reason_sex);
        dialog.dismiss();
        context.showLastDeleteDialog(activity, tv.getText().toString());
    }

    public static void submitOtherReason(AccountActivity context, Dialog dialog, AccountActivity activity) {
        TextView tv = dialog.findViewById(R.id.reason_other);
        dialog.dismiss();
        context.showLastDeleteDialog(activity, tv.getText().toString());
    }

    /**
     * Marks deletion pending before sending: the button takes the cancel label and the flag is
     * saved, so a reopened screen offers cancelling. The message is the reason, three dashes and
     * the trimmed typed text, so reason Spam with "  too many ads " sends Spam---too many ads, and
     * an empty field sends Spam---.
     */
    public static void confirmDeleteAccount(AccountActivity context, Dialog dialog, Activity activity, String reason1, EditText et) {
        dialog.dismiss();


        context.deleteButton.setText(context.getResources().getString(R.string.delete_account_cancel));
        // set delete account flag as pending
        activity.getSharedPreferences("rxs", 0).edit().putBoolean("account_deleting", true).apply();

					UserProfileLoader.getInstance().fetchPageAsync(
							activity,
							new StringBuilder(reason1).append("---")
									.append(et.getText().toString().trim()).toString(),
							new AccountErrorCallback(context));




    }

    public static void submitAppReason(AccountActivity context, Dialog dialog, AccountActivity activity) {
        TextView tv = dialog.findViewById(R.id.reason_app);
        dialog.dismiss();
        context.showLastDeleteDialog(activity, tv.getText().toString());
    }

    public static void submitPrivacyReason(AccountActivity context, Dialog dialog, AccountActivity activity) {
        TextView tv = dialog.findViewById(R.id.reason_privacy);
        dialog.dismiss();
        context.showLastDeleteDialog(activity, tv.getText().toString());
    }

    /**
     * Shows the final dialog centred, without a title and cancelable by an outside touch; its
     * delete view gets a DeleteConfirmListener holding the same five values confirmDeleteAccount
     * takes.
     */
    private void showLastDeleteDialog(Activity activity,String reason1){
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_last_delete_account);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_dialogguide_tologin);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        EditText et=dialog.findViewById(R.id.reason_et);
        dialog.findViewById(R.id.delete_tv).setOnClickListener(new listener.DeleteConfirmListener(this, dialog, activity ,reason1, et));
        dialog.findViewById(R.id.cancel_tv).setOnClickListener(new clicks.DismissClickListener(dialog, 0));
    }

}

/*
 * Account settings screen that picks its status-bar style from night mode, while a
 * shared-preferences flag chooses whether the delete button offers deletion or its cancellation.
 * Both account buttons open MainActivityInstant.showLoginDialog. The save menu item opens
 * DebugDialog, which shows SessionManager2.authToken. The dialog sends a test like or super like
 * for the id typed in, each only after BaseRequest.checkPreconditions passes and on the
 * SessionManager2 executor.
 */
package app.torvavik.ui;

import app.net.request.SuperLikeRequest;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;

import api.BaseRequest;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.ads.SessionManager2;
import app.ads.TaskRunner;
import promo.LikeItem;

/**
 * Account settings screen with the clear-history and delete-account buttons;
 * both open {@link MainActivityInstant#showLoginDialog}. The save menu item
 * opens a debug dialog.
 */
public class AccountActivityInstant extends SwipeActionBarActivity implements View.OnClickListener {
    private Button deleteButton;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);

        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(this, true);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(this, false);
                break;
        }
        findViewById(R.id.bt_clear_history).setOnClickListener(this);

        deleteButton = findViewById(R.id.bt_delete_account);
        deleteButton.setOnClickListener(this);

        // The preferences file "rxs" is opened in mode 0 (private). The "account_deleting" flag is
        // read only here, so the label reflects the state when the screen was created.
        if (this.getSharedPreferences("rxs", 0).getBoolean("account_deleting", false)) {
            deleteButton.setText(getResources().getString(R.string.delete_account_cancel));
        } else {
            deleteButton.setText(getResources().getString(R.string.delete_account));
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            ActivityNavigator.navigateBack(this, false);
            return true;
        }

        // After opening the dialog the call still falls through to the superclass, whose result is
        // returned.
        if (id == R.id.action_save) {
            new DebugDialog(this).show();
        }
        return (super.onOptionsItemSelected(item));
    }


    @Override
    public final void onClick(View v) {
        final int id = v.getId();

        // Clear history and delete account take the same path; neither acts on the account
        // directly here.
        if (id == R.id.bt_clear_history) {
            MainActivityInstant.showLoginDialog(this);
        } else if (id == R.id.bt_delete_account) {
            MainActivityInstant.showLoginDialog(this);
        }
    }

    /**
     * Dialog holding the owning activity, so its static result helpers can show toasts on it.
     */
    static final class DebugDialog extends Dialog implements View.OnClickListener {

        private final AccountActivityInstant activity;

        /**
         * Return code 0 shows the success string; any other code shows "ERROR" plus the code, e.g.
         * 7 gives "ERROR7".
         */
        public static void showLikeResult(final DebugDialog debugDialog, final int retCode) {
            if (retCode == 0) {
                AppUtils.showShortToastRes(debugDialog.activity, R.string.action_succeed);
            } else {
                AppUtils.showLongToast(debugDialog.activity, "ERROR" + retCode);
            }
        }

        /**
         * Same as the like variant but with a colon, so 7 gives "ERROR:7".
         */
        public static void showSuperLikeResult(final DebugDialog debugDialog, final int retCode) {
            if (retCode == 0) {
                AppUtils.showShortToastRes(debugDialog.activity, R.string.action_succeed);
            } else {
                AppUtils.showLongToast(debugDialog.activity, "ERROR:" + retCode);
            }
        }

        public DebugDialog(AccountActivityInstant activity) {
            super(activity, R.style.dialog);
            // Dims the window behind the dialog to 0.65.
            AppUtils.setDialogDim(this, 0.65f);
            this.activity = activity;

            setContentView(R.layout.dialog_debug);
            ((TextView) this.findViewById(R.id.tv_hino)).setText(SessionManager2.authToken);
            this.findViewById(R.id.bt_set_location).setOnClickListener(this);
            this.findViewById(R.id.bt_test_like).setOnClickListener(this);
            this.findViewById(R.id.bt_test_super_like).setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {

            int id = v.getId();

            if (id != R.id.bt_set_location) {
                if (id == R.id.bt_test_like) {
                    // Builds a one-item list pairing the trimmed typed id with the value "1" and
                    // runs it as TaskRunner task 2 with a LikeCallback. Nothing is sent if the
                    // precondition check fails.
                    final String hiNo = ((EditText) findViewById(R.id.et_hino)).getText().toString().trim();

                    ArrayList<LikeItem> dataList = new ArrayList<>();

                    TextUtils.isEmpty("");
                    String hiPts = "1".concat("");
                    dataList.add(new LikeItem(hiNo, hiPts));

                    LikeCallback listener = new LikeCallback(this, 0);

                    if (BaseRequest.checkPreconditions(activity, listener)) {
                        SessionManager2.executor.execute(new TaskRunner(activity, dataList, listener, 2));
                    }
                } else if (id == R.id.bt_test_super_like) {
                    String hiNo = ((EditText) findViewById(R.id.et_hino)).getText().toString().trim();

                    AccountCallback listener = new AccountCallback(this);
                    if (BaseRequest.checkPreconditions(activity, listener)) {
                        // The super-like request runs synchronously on the executor thread, and
                        // its result goes to the callback with a null second argument.
                        SessionManager2.executor.execute(() -> listener.onResult(new SuperLikeRequest(activity, hiNo).execute(), null));
                    }
                }
            }
        }
    }
}

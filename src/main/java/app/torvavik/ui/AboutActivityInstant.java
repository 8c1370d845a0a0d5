/*
 * About screen that picks light or dark status-bar icons from night mode and sets the toolbar
 * title and the name row from intent extras or defaults. All three row buttons go through one
 * onClick. The terms row opens SafetyTipsActivityInstant with a page address and a title, share
 * hands off to ShareHelper, and feedback starts an e-mail whose subject carries an RSA-encrypted
 * string built from the user id, the current time and the version code.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.velbetro.sayhi.SwipeActionBarActivity;

import api.RegisterRequest;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.chat.ShareHelper;
import app.ads.ChatPrefs;

/**
 * About screen with three rows: terms (privacy policy page), share and
 * feedback by e-mail.
 */
public class AboutActivityInstant extends SwipeActionBarActivity implements View.OnClickListener {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // 0x30 is the night-mode mask of uiMode: 0x10 (night off) asks for the light status-bar
        // style and 0x20 (night on) for the dark one. An undefined night mode leaves the style
        // unchanged.
        switch (getResources().getConfiguration().uiMode & 0x30) {
            case 0x10:
                AppUtils.setStatusBarStyle(this, true);
                break;
            case 0x20:
                AppUtils.setStatusBarStyle(this, false);
                break;
        }
        // All three rows share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.bt_terms).setOnClickListener(this);
        findViewById(R.id.bt_share).setOnClickListener(this);
        findViewById(R.id.bt_feedback).setOnClickListener(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Intent intent = getIntent();
        // The title comes from the "app.torvavik.dt" extra, falling back to the about string.
        if (intent.hasExtra("app.torvavik.dt")) {
            toolbar.setTitle(intent.getStringExtra("app.torvavik.dt"));
        } else {
            toolbar.setTitle(toolbar.getContext().getText(R.string.about));
        }

        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // The name row comes from the "app.torvavik.dt2" extra, or else the app name plus the
            // version name. Any failure is logged and leaves the layout text.
            if (intent.hasExtra("app.torvavik.dt2")) {
                ((TextView) findViewById(R.id.tv_name)).setText(
                        intent.getStringExtra("app.torvavik.dt2"));
            } else {
                // getPackageInfo can throw NameNotFoundException; the catch below logs it and the
                // name row keeps the layout text.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                ((TextView) findViewById(R.id.tv_name)).setText(getString(R.string.app_name_torvavik) + " " + packageInfo.versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through ActivityNavigator instead of the default up
                // navigation.
                ActivityNavigator.navigateBack(this, false);
                return true;
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.bt_terms) {
            // SafetyTipsActivityInstant receives the page address in "app.torvavik.dt" and its
            // title in "app.torvavik.dt2", the same extra keys this screen reads.
            Intent webIntent = new Intent(this, SafetyTipsActivityInstant.class);
            webIntent.putExtra("app.torvavik.dt", "https://legal.example/privacy_policy.html");
            webIntent.putExtra("app.torvavik.dt2", this.getString(R.string.sign_up_term_button));
            startActivity(webIntent);
            ActivityNavigator.applyEnterAnimation(this);

        } else if (id == R.id.bt_share) {
            ShareHelper.shareAppInvite(this);

        } else if (id == R.id.bt_feedback) {
            String[] supportEmail = {this.getString(R.string.support_email)};
            // The subject carries "<id>_<timestamp>_<version>_a" in encoded form.
            String hiNo = ChatPrefs.getHiNo(this);
            // For id "12345" and version code 30 the plain text is "12345_<current ms>_30_a"; a
            // null id yields a leading "_". Only the encrypted form goes into the subject.
            String encryptedId = RegisterRequest.encryptWithRsa(
                    (hiNo == null ? "" : hiNo)
                    + "_"
                    + System.currentTimeMillis() + "_"
                    + AppUtils.getVersionCode(this)
                    + "_a");
            String subject = "Suggestions & Feedback" + ": " + encryptedId;
            AppUtils.sendEmail(this, this.getString(R.string.feedback), subject, supportEmail[0]);
        }
    }
}

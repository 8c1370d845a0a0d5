/*
 * Shows the signed-in user's own profile screen. onCreate inflates the layout, sets the status bar
 * style from night mode, wires the toolbar and button listeners, and then calls bindProfile, which
 * copies static SessionManager and ChatStore fields into the views. onResume swaps three button
 * icons according to ChatStore state. Every close (toolbar up arrow, back key, API 33+ back
 * callback) goes through finishWithTransition. PhotoScoreDialog maps the asValue score to one of
 * four icon and text tiers; it is shown when the notify_score flag is set, or when request 101
 * returns result 123.
 */
package app.torvavik.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.velbetro.sayhi.SwipeActionBarActivity;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.callbacks.ActionClickListener;
import app.callbacks.BillingClickListener;
import app.callbacks.ProfileClickListener2;
import app.callbacks.ProfileClickListener3;
import app.chat.AppUtils;

public class MyProfileActivity extends SwipeActionBarActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Static entry point used by the API 33+ back callback in onCreate; it lets the anonymous
     * callback reach the private finishWithTransition through the activity instance.
     */
    static void handleBackPress(final MyProfileActivity app) {
        app.finishWithTransition();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; returning true consumes
        // it so the superclass does not also handle it.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared exit path for the up arrow, the back key and the back callback, so every close plays
     * the same slide animation.
     */
    private void finishWithTransition() {
        finishAfterTransition();
        // overridePendingTransition is called right after the finish request so it replaces that
        // exit animation; in RTL layouts the slide directions are mirrored.
        if (AppUtils.isRtlLayout(this)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Copies session fields into the views. It runs from onCreate and again after request 101
     * returns, so each step overwrites earlier state, and setting a click listener replaces the
     * previous one instead of adding a second.
     */
    private void bindProfile() {
        ImageView iv;
        iv = (ImageView) findViewById(android.R.id.icon);

        // Only the first phoneList entry is loaded, after conversion by
        // ChatMessageUtils.toLargeName; with a null or empty list the image keeps whatever it
        // showed before.
        if (SessionManager.phoneList != null && SessionManager.phoneList.size() > 0) {
            Glide.with(this).load(ChatMessageUtils.toLargeName((String) SessionManager.phoneList.get(0))).into(iv);
        }
        iv.setOnClickListener(new ProfileClickListener3(this, 1));

        TextView nameView = (TextView) findViewById(R.id.tv_name);
        final String name = SessionManager.nickname;
        AppUtils.setVerifiedText(nameView, name, ChatStore.lastUpdate);

        TextView scoreView = (TextView) findViewById(R.id.tv_score);
        // asValue is shown as plain digits (72 becomes "72"), and the same value feeds
        // PhotoScoreDialog below.
        scoreView.setText(String.valueOf(SessionManager.asValue));
        scoreView.setOnClickListener(new BillingClickListener(this, 1));


        final int gender = SessionManager.grade;
        TextView tview = (TextView) findViewById(R.id.tv_age);
        // grade is passed as the gender argument together with the birthday.
        AppUtils.setGenderView(this, tview, gender, SessionManager.birthday);

        final long birthday = SessionManager.birthday;
        tview = (TextView) findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, birthday, tview);
        // Forced visible here, whatever setZodiacView did with the view.
        tview.setVisibility(View.VISIBLE);

        final String school = SessionManager.userVersion;
        tview = (TextView) findViewById(R.id.tv_school);
        // TextUtils.isEmpty treats null and "" alike; either hides the row with GONE, which also
        // removes its space from the layout.
        if (TextUtils.isEmpty(school)) {
            tview.setVisibility(View.GONE);
        } else {
            tview.setVisibility(View.VISIBLE);
            tview.setText(SessionManager.userVersion);
        }
        final int mode = ChatPrefs.defaultMode;

        SharedPreferences preference = getSharedPreferences("rxs", Context.MODE_PRIVATE);

        // A missing key reads as false, so the dialog only appears once the flag has been stored
        // as true.
        boolean notifyScore = preference.getBoolean("notify_score", false);

        if (notifyScore) {
            // bindProfile reads notify_score on every run, so the dialog shows again on a later
            // run unless this call clears that key.
            ChatPrefs.setScoreNotify(this, false);
            PhotoScoreDialog dialog = new PhotoScoreDialog(this, SessionManager.asValue);
            dialog.show();
        }
    }


    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 101 always rebinds the profile; only result code 123 also shows the score
        // dialog, built with the current asValue. Other request codes go to the superclass
        // untouched.
        if (requestCode == 101) {
            if (resultCode == 123) {
                PhotoScoreDialog dialog = new PhotoScoreDialog(this, SessionManager.asValue);
                dialog.show();
            }
            // Runs after the dialog above is created, so a second dialog can follow if
            // notify_score is also set.
            bindProfile();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        // The mask keeps only the night bits of uiMode; when they are UI_MODE_NIGHT_UNDEFINED
        // neither case matches and the status bar style is left unchanged.
        final int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(this, false);
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(this, true);
                break;
        }

        // The swipe-to-close edge follows the layout direction.
        if (AppUtils.isRtlLayout(this)) {
            getSwipeLayout().setTrackingEdge(1);
        } else {
            getSwipeLayout().setTrackingEdge(2);
        }

        // On API 33+ back navigation is routed through the OnBackPressedDispatcher, so a callback
        // is registered there; onKeyDown below covers the back key too, and both end in
        // finishWithTransition.
        if (Build.VERSION.SDK_INT >= 33) {
            final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPress(MyProfileActivity.this);
                }
            };

            // With the activity as lifecycle owner, the dispatcher drops the callback once the
            // activity is destroyed.
            this.getOnBackPressedDispatcher().addCallback(this, callback);
        }

        // Set up the toolbar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (AppUtils.isRtlLayout(this)) {
            toolbar.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
        } else {
            toolbar.setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        }

        setSupportActionBar(toolbar);
        // Clears the title text; enabling the home button is what makes the up arrow reach
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.edit_button).setOnClickListener(new ProfileClickListener2(this,0));
        findViewById(R.id.setting_btn).setOnClickListener(new ProfileClickListener3(this,0));
        findViewById(R.id.vip1).setOnClickListener(new BillingClickListener(this, 0));
        findViewById(R.id.vip2).setOnClickListener(new ActionClickListener(this, 6));
        findViewById(R.id.super_like).setOnClickListener(new ProfileClickListener2(this, 1));

        // Runs last, after setContentView, so every findViewById in bindProfile resolves against
        // the inflated layout.
        bindProfile();

    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Consumes the back key so that finishWithTransition replaces the default finish; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithTransition();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected final void onResume() {
        super.onResume();
        // Starts false, so an undefined night mode takes the same drawables as night mode.
        boolean lightMode = false;
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                lightMode = false;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                lightMode = true;
                break;
        }

        // Each icon is replaced only while its condition holds; nothing here restores the default
        // image, so once swapped an icon stays that way for the life of the view.
        if (ChatStore.isSilenced()) {
            final ImageView iv = (ImageView) findViewById(R.id.vip1);
            iv.setImageResource(lightMode ? R.drawable.prof_super_torvavik_p : R.drawable.prof_super_torvavik_p_light);
        }

        if (ChatStore.isLocked()) {
            final ImageView iv = (ImageView) findViewById(R.id.vip2);
            iv.setImageResource(lightMode ? R.drawable.prof_who_like_me_p : R.drawable.prof_who_like_me_p_light);
        }

        // Any retryCount above zero counts, e.g. 1 swaps the icon and 0 leaves it.
        if(ChatStore.retryCount>0) {
            final ImageView iv = (ImageView) findViewById(R.id.super_like);
            iv.setImageResource(lightMode ? R.drawable.prof_super_likes_p : R.drawable.prof_super_likes_p_light);

        }

    }

    /**
     * Dialog that turns a score, fixed at construction, into one of four tiers, each with its own
     * icon and formatted message.
     */
    public final static class PhotoScoreDialog extends Dialog {
        private final int score;

        public PhotoScoreDialog(final Context context, final int score) {
            super(context);
            this.score = score;
        }

        @Override
        protected final void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Replaces the default dialog window background with a transparent one.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Comes before setContentView because window features cannot be requested once content
            // has been added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_photo_score_info);
            ImageView iv = (ImageView) findViewById(android.R.id.icon);
            TextView tv = (TextView) findViewById(android.R.id.title);

            // Bounds are exclusive: 86 and up is best, 61 to 85 good, 21 to 60 medium, and 20 or
            // below, including zero and negatives, worst. For example, 85 gets the good icon and
            // 20 the worst.
            if (score > 85) {
                iv.setImageResource(R.drawable.alert_icon_best);
                // The score is passed as the format argument of each tier's string resource.
                tv.setText(getContext().getString(R.string.profile_photo_score_best, score));
            } else if (score > 60) {
                iv.setImageResource(R.drawable.alert_icon_good);
                tv.setText(getContext().getString(R.string.profile_photo_score_good, score));
            } else if (score > 20) {
                iv.setImageResource(R.drawable.alert_icon_medium);
                tv.setText(getContext().getString(R.string.profile_photo_score_medium, score));
            } else {
                iv.setImageResource(R.drawable.alert_icon_worst);
                tv.setText(getContext().getString(R.string.profile_photo_score_worst, score));
            }


            findViewById(android.R.id.button1).setOnClickListener(new ActionClickListener(this, 7));
        }
    }
}

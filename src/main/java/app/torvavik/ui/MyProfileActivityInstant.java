/*
 * Shows the user's own profile screen, reading from SessionManager2 rather than SessionManager and
 * using its own layout and listener classes. onCreate styles the status bar by night mode, wires
 * the toolbar and five button listeners, and then calls bindProfile to fill the views from static
 * session fields. onResume swaps three icons from ChatStore state. All closes go through
 * finishWithTransition. PhotoScoreDialog grades accountStatus into four tiers; it is shown when
 * the notify_score flag is set, or when request 101 returns result 123.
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
import app.ads.SessionManager2;
import app.callbacks.ActionClickListener;
import app.callbacks.InstantProfileClickListener;
import app.callbacks.InstantSettingsClickListener;
import app.callbacks.ProfileClickListener;
import app.chat.AppUtils;

public class MyProfileActivityInstant extends SwipeActionBarActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Lets the anonymous API 33+ back callback call the private finishWithTransition through the
     * activity instance.
     */
    static void handleBackPress(final MyProfileActivityInstant app) {
        app.finishWithTransition();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; returning true marks the item
        // handled so the superclass is skipped.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the up arrow, the back key and the back callback, so each close uses the same
     * slide pair.
     */
    private void finishWithTransition() {
        finishAfterTransition();
        // The animation override follows the finish request; RTL layouts get the mirrored
        // direction, sliding in from the left and out to the right.
        if (AppUtils.isRtlLayout(this)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Fills the views from SessionManager2 and ChatStore. It runs from onCreate and again after
     * request 101 returns, so each step overwrites earlier text, visibility and listeners rather
     * than stacking them.
     */
    private void bindProfile() {
        ImageView iv;
        iv = (ImageView) findViewById(android.R.id.icon);

        // Only element 0 of phoneList is loaded, through ChatMessageUtils.toLargeName; a null or
        // empty list leaves the image as it was.
        if (SessionManager2.phoneList != null && SessionManager2.phoneList.size() > 0) {
            Glide.with(this).load(ChatMessageUtils.toLargeName((String) SessionManager2.phoneList.get(0))).into(iv);
        }
        iv.setOnClickListener(new InstantSettingsClickListener(this, 1));

        TextView nameView = (TextView) findViewById(R.id.tv_name);
        final String name = SessionManager2.nickname;
        AppUtils.setVerifiedText(nameView, name, ChatStore.lastUpdate);

        TextView scoreView = (TextView) findViewById(R.id.tv_score);
        // accountStatus is displayed as digits and is also the score passed to PhotoScoreDialog.
        scoreView.setText(String.valueOf(SessionManager2.accountStatus));
        scoreView.setOnClickListener(new ProfileClickListener(this, 1));


        // accessLevel is passed as the gender argument, together with the birthday.
        final int gender = SessionManager2.accessLevel;
        TextView tview = (TextView) findViewById(R.id.tv_age);
        AppUtils.setGenderView(this, tview, gender, SessionManager2.birthday);

        final long birthday = SessionManager2.birthday;
        tview = (TextView) findViewById(R.id.tv_astro);
        AppUtils.setZodiacView(this, birthday, tview);
        // Made visible after setZodiacView, whatever that call did with the view.
        tview.setVisibility(View.VISIBLE);

        final String school = SessionManager2.userValues;
        tview = (TextView) findViewById(R.id.tv_school);
        // Null and "" both count as empty and hide the row with GONE, removing its space;
        // otherwise the row is shown with userValues.
        if (TextUtils.isEmpty(school)) {
            tview.setVisibility(View.GONE);
        } else {
            tview.setVisibility(View.VISIBLE);
            tview.setText(SessionManager2.userValues);
        }
        final int mode = ChatPrefs.defaultMode;

        SharedPreferences preference = getSharedPreferences("rxs", Context.MODE_PRIVATE);

        // A missing key reads as false, so the dialog needs the flag to have been stored as true.
        boolean notifyScore = preference.getBoolean("notify_score", false);

        if (notifyScore) {
            // Every bindProfile run rereads notify_score, so unless this call clears that key the
            // dialog repeats on the next rebind.
            ChatPrefs.setScoreNotify(this, false);
            PhotoScoreDialog dialog = new PhotoScoreDialog(this, SessionManager2.accountStatus);
            dialog.show();
        }

    }


    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request 101 always triggers a rebind, and result 123 additionally shows the score dialog
        // with the current accountStatus; any other request code is left to the superclass.
        if (requestCode == 101) {
            if (resultCode == 123) {
                PhotoScoreDialog dialog = new PhotoScoreDialog(this, SessionManager2.accountStatus);
                dialog.show();
            }
            // Follows dialog creation, so if notify_score is also set a second dialog opens.
            bindProfile();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile_instant);
        // Only the night bits of uiMode are kept; an undefined value matches no case and the
        // status bar style stays as it was.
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

        // API 33+ back navigation goes through the OnBackPressedDispatcher, so a callback is added
        // there, while onKeyDown handles the back key; both lead to finishWithTransition.
        if (Build.VERSION.SDK_INT >= 33) {
            final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPress(MyProfileActivityInstant.this);
                }
            };

            // Tied to the activity's lifecycle, so the dispatcher removes the callback when the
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
        // The title is emptied, and the home button is enabled so the up arrow reports
        // android.R.id.home to onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.edit_button).setOnClickListener(new InstantProfileClickListener(this,0));
        findViewById(R.id.setting_btn).setOnClickListener(new InstantSettingsClickListener(this,0));
        findViewById(R.id.vip1).setOnClickListener(new ProfileClickListener(this, 0));
        findViewById(R.id.vip2).setOnClickListener(new ActionClickListener(this, 8));
        findViewById(R.id.super_like).setOnClickListener(new InstantProfileClickListener(this, 1));

        // Called after setContentView and the listener setup, so all of its view lookups hit the
        // inflated activity_myprofile_instant layout.
        bindProfile();

    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed and routed to finishWithTransition; any other key code falls through to
        // the superclass.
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
        // Defaults to false, so UI_MODE_NIGHT_UNDEFINED picks the same drawables as night mode.
        boolean lightMode = false;
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                lightMode = false;
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                lightMode = true;
                break;
        }

        // An icon changes only while its condition is true; no branch puts the original image
        // back, so a swapped icon remains swapped until the views are recreated.
        if (ChatStore.isSilenced()) {
            final ImageView iv = (ImageView) findViewById(R.id.vip1);
            iv.setImageResource(lightMode ? R.drawable.prof_super_torvavik_p : R.drawable.prof_super_torvavik_p_light);
        }

        if (ChatStore.isLocked()) {
            final ImageView iv = (ImageView) findViewById(R.id.vip2);
            iv.setImageResource(lightMode ? R.drawable.prof_who_like_me_p : R.drawable.prof_who_like_me_p_light);
        }

        // Any value above zero swaps the icon: 1 does, 0 does not.
        if(ChatStore.retryCount>0) {
            final ImageView iv = (ImageView) findViewById(R.id.super_like);
            iv.setImageResource(lightMode ? R.drawable.prof_super_likes_p : R.drawable.prof_super_likes_p_light);

        }


    }

    /**
     * Dialog that picks an icon and a message from a score set at construction, using four tiers.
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
            // The default dialog background is replaced with a transparent drawable.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Must be called before setContentView, because window features cannot be requested
            // after content exists.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_photo_score_info);
            ImageView iv = (ImageView) findViewById(android.R.id.icon);
            TextView tv = (TextView) findViewById(android.R.id.title);

            // Strict greater-than bounds give 86+ best, 61 to 85 good, 21 to 60 medium, and 20 or
            // below, zero and negatives included, worst. For example, 61 is good and 60 is medium.
            if (score > 85) {
                iv.setImageResource(R.drawable.alert_icon_best);
                // Each message resource receives the score as its format argument.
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


            findViewById(android.R.id.button1).setOnClickListener(new ActionClickListener(this, 9));
        }
    }
}

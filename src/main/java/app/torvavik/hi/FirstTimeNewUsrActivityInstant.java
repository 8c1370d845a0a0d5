/*
 * Runs a three-stage first-time profile form on one screen and returns what the user entered to
 * the activity that started it. The step field drives everything: refreshStepViews shows and hides
 * widgets, relabels the continue button for the current step, then rebuilds the options menu,
 * whose single item simply clicks that button. The continue button checks each stage before moving
 * on. At the last stage it packs name, gender, preference, photo and birth date into a RESULT_OK
 * intent. Back handling lowers step, through a dispatcher callback on Android 13 and later and
 * through onKeyDown otherwise. ResultLauncher and its IntentBuilder start this activity using the
 * same extra keys that init reads.
 */
package app.torvavik.hi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.util.Calendar;

import app.ads.ResultCallback;
import common.ThemeUtils;
import listener.ButtonClickListener;
import listener.DismissListener;
import listener.StepOneClickListener;
import listener.StepTwoClickListener;
import util.FlagUtils;

/**
 * Extra keys shared with callers: "n" name, "o" photo string, "g" gender (1 female, 0 male), "ii"
 * preferred gender (0 male, 1 female, 2 both), "b" birth date in epoch millis.
 */
public class FirstTimeNewUsrActivityInstant extends AppCompatActivity {
    /**
     * Current stage; the code shown only assigns 1, 2 or 3. Every change is followed by
     * refreshStepViews so that widgets and menu match it.
     */
    private int step = 1;
    private ImageView iconView;
    private String photoUrl = null;
    /**
     * Starts true and is only ever cleared, by disableGenderHint; while true, every gender change
     * opens a GenderHintDialog.
     */
    private boolean showGenderHint = true;
    /**
     * Only created on Android 13 and later, so it stays null on older versions and every use must
     * sit behind the same SDK check.
     */
    private OnBackPressedCallback backCallback;
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firsttime_usr);
        // Picks the status bar style from the night-mode bits; an undefined night mode matches
        // neither case and leaves the bar unchanged.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO -> ThemeUtils.setLightStatusBar(this, true);
            case Configuration.UI_MODE_NIGHT_YES -> ThemeUtils.setLightStatusBar(this, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Step 1 leaves the screen and step 3 goes back to 2. At step 2 a first back
                    // only hides the keyboard if it is showing, and a second back returns to step
                    // 1.
                    if (FlagUtils.isEqual(step,1)) {
                        finish();
                    } else if (FlagUtils.isEqual(step,3)) {
                        step = 2;
                    } else if (FlagUtils.isEqual(step,2)) {
                        if (ThemeUtils.isKeyboardVisible(FirstTimeNewUsrActivityInstant.this)) {
                            EditText et = findViewById(R.id.inputname_et);
                            ThemeUtils.hideKeyboard(FirstTimeNewUsrActivityInstant.this, et);
                        } else {
                            step = 1;
                        }
                    } else {
                        step = 1;
                    }
                    refreshStepViews();
                }
            };
            // Disabled at first so that back at step 1 falls through to the system and closes the
            // activity. The continue button enables it when moving to step 2, and nothing shown
            // disables it again, so from then on the finish() branch handles step 1.
            backCallback.setEnabled(false);
            getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        iconView = findViewById(android.R.id.icon);
        init();
        refreshStepViews();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with id Menu.FIRST whose title follows the step through FlagUtils.ordinal;
        // the titles are the same strings the continue button shows.
        switch (FlagUtils.ordinal(step)) {
            case 0 -> menu.add(Menu.NONE, Menu.FIRST, 0, R.string.complete_profile).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            case 1 -> menu.add(Menu.NONE, Menu.FIRST, 0, R.string.next_step).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            case 2 -> menu.add(Menu.NONE, Menu.FIRST, 0, R.string.done_register).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen at any step without setting a result, unlike the back
        // key, which steps backwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == Menu.FIRST) {
            // Reuses the continue button's listener, so the menu item gets exactly the same checks
            // and step change.
            findViewById(R.id.continue_btn).performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back path for versions before Android 13: step 3 goes to 2, any other step above 1 goes
        // to 1, and the key is consumed. Unlike the dispatcher callback, it does not hide the
        // keyboard first at step 2. At step 1 the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!FlagUtils.isEqual(step, 1)) {
                if (FlagUtils.isEqual(step, 3)) {
                    step = 2;
                } else if (FlagUtils.isEqual(step, 2)) {
                    step = 1;
                } else {
                    step = 1;
                }
                refreshStepViews();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Does nothing unless the form is at step 3, so calling it from step 1 or 2 leaves the screen
     * unchanged.
     */
    public static void backToStepTwo(FirstTimeNewUsrActivityInstant activity) {
        if (FlagUtils.isEqual(activity.step, 3)) {
            activity.step = 2;
            activity.refreshStepViews();
        }
    }

    /**
     * Always returns to step 1 and redraws, whatever the current step.
     */
    public static void resetToStepOne(FirstTimeNewUsrActivityInstant activity) {
        activity.step = 1;
        activity.refreshStepViews();
    }

    /**
     * Only turns the hint off; no shown path turns it back on.
     */
    static void disableGenderHint(FirstTimeNewUsrActivityInstant activity) {
        activity.showGenderHint = false;
    }

    /**
     * Looks up every widget on each call rather than caching them, then applies the layout for the
     * current step. A step outside 1 to 3 changes no widget but still rebuilds the menu.
     */
    private void refreshStepViews() {
        TextView tvstep1 = findViewById(R.id.tvstep1);
        TextView tvstep2 = findViewById(R.id.tvstep2);
        TextView tvstep3 = findViewById(R.id.tvstep3);
        ImageView iv = findViewById(R.id.welcome_logo);
        Button continueBtn = findViewById(R.id.continue_btn);
        EditText inputNameEt = findViewById(R.id.inputname_et);
        TextView genderTv = findViewById(R.id.gender_tv);
        TextView geperferTv = findViewById(R.id.gender_perefer_tv);
        RadioGroup genderGroup = findViewById(R.id.gender_group);
        RadioGroup gePeferGroup = findViewById(R.id.genderperefer_group);
        TextView birthTv = findViewById(R.id.birth_tv);
        DatePicker datePicker = findViewById(R.id.datePicker);
        // Step 1 shows only the welcome logo and the button; the name field, photo, gender groups
        // and date picker are hidden.
        if (FlagUtils.isEqual(step, 1)) {
            if (ThemeUtils.isKeyboardVisible(this)) {
                ThemeUtils.hideKeyboard(this, inputNameEt);
            }
            continueBtn.setText(R.string.complete_profile);
            iv.setVisibility(View.VISIBLE);
            // tvstep1 gets a background here only in right-to-left layouts; steps 2 and 3 never
            // touch tvstep1.
            if (ThemeUtils.isRtl(this)) {
                tvstep1.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_select));
            }
            tvstep2.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step2));
            if (ThemeUtils.isRtl(this)) {
                tvstep3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_rtl));
            } else {
                tvstep3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3));
            }
            iconView.setVisibility(View.GONE);
            inputNameEt.setVisibility(View.GONE);
            genderTv.setVisibility(View.GONE);
            geperferTv.setVisibility(View.GONE);
            genderGroup.setVisibility(View.GONE);
            gePeferGroup.setVisibility(View.GONE);
            birthTv.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);

        } else if (FlagUtils.isEqual(step, 2)) {
            continueBtn.setText(R.string.next_step);
            iv.setVisibility(View.GONE);
            tvstep2.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step2_select));
            if (ThemeUtils.isRtl(this)) {
                tvstep3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_rtl));
            } else {
                tvstep3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3));
            }

            iconView.setVisibility(View.VISIBLE);
            inputNameEt.setVisibility(View.VISIBLE);
            genderTv.setVisibility(View.GONE);
            geperferTv.setVisibility(View.GONE);
            genderGroup.setVisibility(View.GONE);
            gePeferGroup.setVisibility(View.GONE);
            birthTv.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        } else if (FlagUtils.isEqual(step, 3)) {
            // Hides the keyboard without checking, while step 1 checks visibility first.
            ThemeUtils.hideKeyboard(this, inputNameEt);
            continueBtn.setText(R.string.done_register);
            iv.setVisibility(View.GONE);
            tvstep2.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step2_select));
            if (ThemeUtils.isRtl(this)) {
                // In right-to-left layouts the third indicator takes the step1 selected drawable.
                tvstep3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step1_select));
            } else {
                tvstep3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_select));
            }
            iconView.setVisibility(View.GONE);
            inputNameEt.setVisibility(View.GONE);
            genderTv.setVisibility(View.VISIBLE);
            geperferTv.setVisibility(View.VISIBLE);
            genderGroup.setVisibility(View.VISIBLE);
            gePeferGroup.setVisibility(View.VISIBLE);
            birthTv.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.VISIBLE);

        }
        // Triggers onCreateOptionsMenu again so the menu title follows the new step.
        this.invalidateOptionsMenu();
    }

    private void init() {
        DatePicker datePicker = findViewById(R.id.datePicker);
        Calendar ca = Calendar.getInstance();
        // Defaults the picker to exactly 18 years before today: for year Y, month M, day D it
        // starts at Y-18, M, D. The zero-based Calendar month passes straight through, which
        // DatePicker also expects. No change listener is attached.
        datePicker.init(ca.get(Calendar.YEAR)-18, ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH),null);
        android.content.Intent intent = getIntent();
        EditText inputNameEt = findViewById(R.id.inputname_et);
        // Prefills the name when the caller passed "n"; otherwise the field keeps its layout text.
        if (intent.hasExtra("n")) {
            inputNameEt.setText(intent.getStringExtra("n"));
        }
        // The "o" string is parsed as a Uri and loaded into the toolbar icon with Glide; without
        // it the icon keeps its layout image.
        if (intent.hasExtra("o")) {
            intent.getStringExtra("o");
            Uri loadUri = Uri.parse(intent.getStringExtra("o"));
            Glide.with(this).load(loadUri).into(this.iconView);
        } else {
            intent.getStringExtra("o");
        }
        RadioGroup genderGroup = findViewById(R.id.gender_group);
        RadioGroup gePeferGroup = findViewById(R.id.genderperefer_group);
        // 2 is the fallback when "g" is absent or is neither 0 nor 1, as with an intent from
        // IntentBuilder, which never sets "g".
        int gender = 2;
        if (intent.hasExtra("g")) {
            gender = intent.getIntExtra("g", 2);
        }
        // A known gender preselects the opposite preference. 1 checks female and prefers male, 0
        // checks male and prefers female, and anything else clears gender and prefers both.
        if (gender ==1) {
            RadioButton femaleRb = findViewById(R.id.gender_female);
            femaleRb.setChecked(true);
            RadioButton genderPf = findViewById(R.id.perefer_male);
            genderPf.setChecked(true);
        } else if (gender ==0) {
            RadioButton maleRb = findViewById(R.id.gender_male);
            maleRb.setChecked(true);
            RadioButton genderPf = findViewById(R.id.perefer_female);
            genderPf.setChecked(true);
        } else {
            genderGroup.check(-1);
            RadioButton genderPf = findViewById(R.id.perefer_both);
            genderPf.setChecked(true);
        }
        // STEP 1 交互邏輯

        TextView tvstep1 = findViewById(R.id.tvstep1);
        tvstep1.setOnClickListener(new StepOneClickListener(1, this));
        TextView tvstep2 = findViewById(R.id.tvstep2);
        tvstep2.setOnClickListener(new StepTwoClickListener(2, this));
        // Registered after the defaults above are applied, so the preselection does not open the
        // hint dialog; only later changes do.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (showGenderHint) {
                    new GenderHintDialog(FirstTimeNewUsrActivityInstant.this, new GenderHintCallback(FirstTimeNewUsrActivityInstant.this)).show();
                }
                // Any id other than female, including male and -1 from a cleared group, resets the
                // preference to female, replacing a "both" choice.
                if (checkedId == R.id.gender_female) {
                    gePeferGroup.check(R.id.perefer_male);
                } else {
                    gePeferGroup.check(R.id.perefer_female);
                }
            }
        });

        Button continueBtn = (Button) findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FlagUtils.isEqual(step, 1)) { // STEP 1 to STEP 2
                    step = 2;
                    // Matches the SDK check that created backCallback, which is null below Android
                    // 13.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        backCallback.setEnabled(true);
                    }
                    refreshStepViews();
                } else if (FlagUtils.isEqual(step, 2)) { // STEP 2 to STEP 3
                    // Whitespace-only names are rejected here, but the untrimmed text is what gets
                    // returned.
                    if (TextUtils.isEmpty(inputNameEt.getText().toString().trim())) {
                        ThemeUtils.showToast(FirstTimeNewUsrActivityInstant.this, R.string.error_name_empty);
                        return;
                    }
                    step = 3;
                    refreshStepViews();

                } else if (FlagUtils.isEqual(step, 3)) { // STEP 3 FINISH
                    // 只有當step3的時候會資料轉回前一個activity
                    Calendar bDateCa = Calendar.getInstance();
                    // Only the date fields are set, so the calendar keeps the current time of day,
                    // and the returned millis carry that time.
                    bDateCa.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    // Checks run in order: age, then gender, then preference. The first failure
                    // shows a toast and keeps the user on step 3.
                    if (ThemeUtils.getAge(bDateCa.getTimeInMillis()) < 18) {
                        ThemeUtils.showToast(FirstTimeNewUsrActivityInstant.this, R.string.title_birthday_more_than_eighteen);
                        return;
                    }
                    if (genderGroup.getCheckedRadioButtonId() == -1) {
                        ThemeUtils.showToast(FirstTimeNewUsrActivityInstant.this, R.string.error_gender_empty);
                        return;
                    }
                    if (gePeferGroup.getCheckedRadioButtonId() == -1) {
                        ThemeUtils.showToast(FirstTimeNewUsrActivityInstant.this, R.string.error_select_gender);
                        return;
                    }

                    android.content.Intent lastIntent = new android.content.Intent();
                    lastIntent.putExtra("n", inputNameEt.getText().toString());
                    // Only the male and female ids are mapped; any other checked id would leave
                    // "g" out of the result.
                    int genderRb = genderGroup.getCheckedRadioButtonId();
                    if (genderRb == R.id.gender_female) {
                        lastIntent.putExtra("g", 1);
                    } else if (genderRb == R.id.gender_male) {
                        lastIntent.putExtra("g", 0);
                    }
                    // Preference codes differ from gender codes: male 0, female 1, both 2.
                    int pg = gePeferGroup.getCheckedRadioButtonId();
                    if (pg == R.id.perefer_male) {
                        lastIntent.putExtra("ii", 0);
                    } else if (pg == R.id.perefer_female) {
                        lastIntent.putExtra("ii", 1);
                    } else if (pg == R.id.perefer_both) {
                        lastIntent.putExtra("ii", 2);
                    }
                    // Copied straight from the launch intent, so it is null when none was passed;
                    // this screen never changes the photo.
                    photoUrl = intent.getStringExtra("o");
                    lastIntent.putExtra("o",photoUrl);
                    lastIntent.putExtra("b", bDateCa.getTimeInMillis());
                    setResult(Activity.RESULT_OK,lastIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Non-cancelable hint shown on gender changes; its callback is invoked only through confirm.
     */
    public static final class GenderHintDialog extends Dialog {
        private ResultCallback callback;
        public GenderHintDialog(FirstTimeNewUsrActivityInstant context, GenderHintCallback c) {
            super(context);
            callback = c;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Transparent window background, so only the content of dialog_gender_hint is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_gender_hint);
            setCancelable(false);
            findViewById(android.R.id.button1).setOnClickListener(new ButtonClickListener(3,this));
            setOnDismissListener(new DismissListener(this));
        }

        /**
         * Fires the callback with code 0 and no data if one is still set, then dismisses in every
         * case.
         */
        public static void confirm(GenderHintDialog dialog) {
            ResultCallback callback = dialog.callback;
            if (callback != null) {
                callback.onResult(0, null);
            }
            dialog.dismiss();
        }

        /**
         * After this, confirm only dismisses.
         */
        public static void clearCallback(GenderHintDialog dialog) {
            dialog.callback = null;
        }
    }

    /**
     * Starts this activity for a result and routes the answer to one pending callback; the
     * launching activity has to pass its onActivityResult arguments to handleResult.
     */
    public static final class ResultLauncher {
        private ResultCallback callback = null;
        private int requestCode;

        public void launch(Activity activity, final IntentBuilder builder, ResultCallback cb) {
            // A second launch while a callback is pending is ignored, so at most one request is
            // outstanding.
            if (callback != null) {
                return;
            }
            // The request code is fixed at 722 and stored so handleResult can match it.
            this.requestCode = 722;
            callback = cb;
            activity.startActivityForResult(builder.getIntent(), 722);
        }

        /**
         * Returns true when the code matches. RESULT_OK yields code 0 with the data intent; any
         * other result code, cancel included, yields 128 with null data.
         */
        public boolean handleResult(int code, int resultCode, Intent data) {
            if (this.requestCode == code) {
                if (resultCode == Activity.RESULT_OK) {
                    // Clears the field before invoking, so the callback may launch again from
                    // inside onResult.
                    ResultCallback cb = callback;
                    callback = null;
                    cb.onResult(0, data);
                } else {
                    ResultCallback cb = callback;
                    callback = null;
                    cb.onResult(128, null);
                }
                return true;

            }
            return false;
        }

        /**
         * Builds the explicit intent for this activity with the same "n" and "o" keys that init
         * reads.
         */
        public static final class IntentBuilder {
            private final Intent intent;
            public IntentBuilder(Activity act) {
                intent = new Intent(act, FirstTimeNewUsrActivityInstant.class);
            }

            public void setName(String name) {
                intent.putExtra("n", name);
            }

            public void setPhotoUrl(String photoUrl) {
                intent.putExtra("o", photoUrl);
            }

            /**
             * Package-private, so only code in this package, such as launch, takes the finished
             * intent.
             */
            final Intent getIntent() {
                return intent;
            }
        }
    }
}

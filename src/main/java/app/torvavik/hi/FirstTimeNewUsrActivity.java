/*
 * Runs a three-step first-run profile screen and returns the collected profile to the caller as an
 * activity result. The int field step selects the page, and Z() reapplies the visibility, step-tab
 * backgrounds and button text for that page. Every navigation path (step tabs, continue button,
 * toolbar item, back key and back callback) changes step and then calls Z(). Step 2 requires a
 * name and a cropped photo; the photo flows from the camera or gallery launchers through
 * mediaCallback into the crop screen, then back into photoFile and photoUrl. Step 3 checks age and
 * gender choices, then packs name, gender, preference, photo and birth time into the result
 * intent.
 */
package app.torvavik.hi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velbetro.sayhi.crop.CropImageActivityNew;

import app.ads.ChatStore;
import app.ads.ResultCallback;
import app.ads.ServerUrls;
import app.torvavik.ui.EditActivity;
import common.customview.CustomAlertBuilderNew;
import common.ThemeUtils;
import util.FlagUtils;
import utils.MediaPicker;

import java.io.File;
import java.util.Calendar;

public class FirstTimeNewUsrActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    private ImageView avatarView;
    /**
     * Uri returned by MediaPicker.takePhoto; the camera result handler forwards this stored value,
     * not the result intent's data, to mediaCallback.
     */
    private Uri cameraUri = null;
    /**
     * Nothing in this class assigns it, so both takePhoto calls fall back to the name "ph".
     */
    private String fileName = "";
    /**
     * Set together with photoUrl from the crop result; step 2 refuses to advance until both are
     * present, and step 3 returns them as the "ph" and "o" extras.
     */
    private File photoFile = null;
    private String photoUrl = null;
    private ActivityResultLauncher<String> permissionLauncher;
    private MediaPicker.MediaCallback mediaCallback;
    private MediaPicker mediaPicker;
    private ActivityResultLauncher<Intent> cropLauncher;
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;
    /**
     * Created only on SDK 33 and above and stays null below that, which is why every use sits
     * behind the same SDK check.
     */
    private OnBackPressedCallback backCallback;
    /**
     * Current page, 1 to 3; each write is followed by a call to Z(), which renders it.
     */
    private int step = 1;
    /**
     * Cleared only when the user confirms the gender hint dialog, so the hint shows again on each
     * gender change until then.
     */
    private boolean showGenderHint = true;

    /**
     * A picked photo's owner, as app.torvavik.ui.DispatchRunnable (kind 0) and CropLaunchTask read
     * it to run face detection and open the crop screen.
     */
    public static final class PhotoPickedCallback {
        public final FirstTimeNewUsrActivity activity;

        public PhotoPickedCallback(FirstTimeNewUsrActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Tracks one outstanding launch of this screen from another activity. start records request
     * code 722 and the callback; handleResult must be given the host's activity result and returns
     * true only when the code matches.
     */
    public static final class PendingActivityResult {
        private int requestCode;
        private ResultCallback resultCallback = null;

        public boolean handleResult(final int requestCode,
                                        final int resultCode,
                                        @Nullable final Intent data) {
            if (this.requestCode == requestCode) {
                // RESULT_OK gives the callback flags 0 and the result intent; any other result
                // code gives flags 128 and null data. The field is cleared before the call, so a
                // start made from inside the callback is not rejected by the pending check.
                if (resultCode == RESULT_OK) {
                    final ResultCallback cb = resultCallback;
                    resultCallback = null;
                    cb.onResult(0, data);
                } else {
                    final ResultCallback cb = resultCallback;
                    resultCallback = null;
                    cb.onResult(128, null);
                }
                return true;
            }
            return false;
        }

        /**
         * Builds the intent that start launches; its "g" and "n" extras are the ones init reads to
         * preselect gender and prefill the name.
         */
        public static final class StarterIntentBuilder {

            private final Intent intent;

            public StarterIntentBuilder(final Activity activity) {
                intent = new Intent(activity, FirstTimeNewUsrActivity.class);
            }

            public void putGender(final int gender) {
                intent.putExtra("g", gender);
            }

            public void putName(final String name) {
                intent.putExtra("n", name);
            }
        }


        /**
         * Launches with startActivityForResult and code 722, so cb runs only if the caller's
         * result handling forwards the result to handleResult.
         */
        public void start(final Activity activity,
                              final StarterIntentBuilder builder, final ResultCallback cb) {
            // only one pending request at a time
            if (resultCallback != null) return;
            requestCode = 722;
            resultCallback = cb;
            activity.startActivityForResult(builder.intent, 722);
        }
    }

    /**
     * Non-cancelable hint shown when the gender choice changes; its callback fires only from the
     * button1 press, with flags 0 and null data.
     */
    public static final class GenderHintDialog extends Dialog {

        public GenderHintDialog(final FirstTimeNewUsrActivity activity, final ResultCallback cb) {
            super(activity);
            callback = cb;
        }

        private ResultCallback callback;

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
            // visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.setContentView(R.layout.dialog_gender_hint);
            this.setCancelable(false);
            findViewById(android.R.id.button1).setOnClickListener(v -> confirm(this));
            // Dismissal nulls the callback, so it cannot fire again after confirm or any other
            // dismissal.
            setOnDismissListener(dialog -> clearCallback(GenderHintDialog.this));
        }

        private static void clearCallback(final GenderHintDialog dialog) {
            dialog.callback = null;
        }

        /**
         * The callback runs before dismiss because the dismiss listener nulls it.
         */
        private static void confirm(final GenderHintDialog dialog) {
            if (dialog.callback != null) {
                dialog.callback.onResult(0, null);
            }
            dialog.dismiss();
        }
    }

    /**
     * Renders the current step. Each branch sets the continue button text, the logo, the step tab
     * backgrounds and the visible inputs: step 1 shows the logo, step 2 the avatar and name field,
     * and step 3 the gender groups, birth label and date picker. Ends with invalidateOptionsMenu
     * so the toolbar item label is rebuilt for the new step.
     */
    private void Z() {
        final TextView tv2 = findViewById(R.id.tvstep2);
        final TextView tv3 = findViewById(R.id.tvstep3);
        final ImageView ivBRand = findViewById(R.id.welcome_logo);
        final TextView tvCon = findViewById(R.id.continue_btn);

        final EditText nameET = findViewById(R.id.inputname_et);
        final TextView genderTV = findViewById(R.id.gender_tv);
        final TextView prefernTV = findViewById(R.id.gender_perefer_tv);
        final RadioGroup rgg = findViewById(R.id.gender_group);
        final RadioGroup rggi = findViewById(R.id.genderperefer_group);
        final TextView birthTv = findViewById(R.id.birth_tv);
        final DatePicker datePicker = findViewById(R.id.datePicker);
        if (FlagUtils.matches(step, 1)) {

            // Returning to step 1 from the name field would otherwise leave the keyboard open over
            // the welcome page.
            if (ThemeUtils.isKeyboardVisible(this)) {
                ThemeUtils.hideKeyboard(FirstTimeNewUsrActivity.this, nameET);
            }

            tvCon.setText(R.string.complete_profile);
            ivBRand.setVisibility(View.VISIBLE);

            // In RTL layouts the outer tabs swap drawables, so tvstep1 takes the step-3 selected
            // style here and tv3 takes the _rtl or step1 variants below.
            if (ThemeUtils.isRtl(this)) {
                findViewById(R.id.tvstep1).setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_select));
            }

            tv2.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step2));
            if (ThemeUtils.isRtl(this)) {
                tv3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_rtl));
            } else {
                tv3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3));
            }
            avatarView.setVisibility(View.GONE);
            nameET.setVisibility(View.GONE);
            genderTV.setVisibility(View.GONE);
            prefernTV.setVisibility(View.GONE);
            rgg.setVisibility(View.GONE);
            rggi.setVisibility(View.GONE);
            birthTv.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        } else if (FlagUtils.matches(step, 2)) {
            tvCon.setText(R.string.next_step);
            ivBRand.setVisibility(View.GONE);
            tv2.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step2_select));
            if (ThemeUtils.isRtl(this)) {
                tv3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_rtl));
            } else {
                tv3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3));
            }

            avatarView.setVisibility(View.VISIBLE);
            nameET.setVisibility(View.VISIBLE);
            genderTV.setVisibility(View.GONE);
            prefernTV.setVisibility(View.GONE);
            rgg.setVisibility(View.GONE);
            rggi.setVisibility(View.GONE);
            birthTv.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
        } else if (FlagUtils.matches(step, 3)) {

            // Hidden unconditionally because the name field it may belong to is hidden in this
            // step.
            ThemeUtils.hideKeyboard(FirstTimeNewUsrActivity.this, nameET);
            tvCon.setText(R.string.done_register);
            ivBRand.setVisibility(View.GONE);
            tv2.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step2_select));

            if (ThemeUtils.isRtl(this)) {
                tv3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step1_select));
            } else {
                tv3.setBackground(getResources().getDrawable(R.drawable.bkg_firstusr_step3_select));
            }

            avatarView.setVisibility(View.GONE);
            nameET.setVisibility(View.GONE);
            genderTV.setVisibility(View.VISIBLE);
            prefernTV.setVisibility(View.VISIBLE);
            rgg.setVisibility(View.VISIBLE);
            rggi.setVisibility(View.VISIBLE);
            birthTv.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    /**
     * Sets initial values and listeners; onCreate runs it once, before the first Z().
     */
    private void init() {

        final DatePicker datePicker = findViewById(R.id.datePicker);
        final Calendar cal = Calendar.getInstance();
        // Opens the picker on today's month and day, 18 years back.
        datePicker.init(cal.get(Calendar.YEAR) - 18,
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), null);


        final Intent i = getIntent();
        final EditText etName = findViewById(R.id.inputname_et);
        if (i.hasExtra("n")) {
            etName.setText(i.getStringExtra("n"));
        }

        final RadioGroup rgg = findViewById(R.id.gender_group);
        final RadioGroup rggi = findViewById(R.id.genderperefer_group);

        // Maps the "g" extra to preselections: 1 checks female and prefers male, 0 checks male and
        // prefers female, and anything else, including a missing extra (2), leaves gender
        // unchecked and prefers both.
        int iG = 2;
        if (i.hasExtra("g")) {
            iG = i.getIntExtra("g", 2);
        }
        if (iG == 1) {
            final RadioButton btnM = findViewById(R.id.gender_female);
            btnM.setChecked(true);
            RadioButton btnOp = findViewById(R.id.perefer_male);
            btnOp.setChecked(true);
        } else if (iG == 0) {
            ((RadioButton) (findViewById(R.id.gender_male))).setChecked(true);
            ((RadioButton) (findViewById(R.id.perefer_female))).setChecked(true);
        } else {
            // With no gender checked, step 3 forces an explicit choice through the
            // error_gender_empty check.
            rgg.check(-1);
            ((RadioButton) (findViewById(R.id.perefer_both))).setChecked(true);
        }

        // tvstep1 always goes back to step 1, while tvstep2 only moves back from step 3, so the
        // tabs never skip ahead past the name and photo checks.
        findViewById(R.id.tvstep1).setOnClickListener(v -> {
            step = 1;
            Z();
        });

        findViewById(R.id.tvstep2).setOnClickListener(v -> {
            if (FlagUtils.matches(step, 3)) {
                step = 2;
                Z();
            }
        });

        // Registered after the preselection above, so prefilled values do not open the hint.
        // Picking female sets the preference to male, and any other choice sets it to female,
        // overwriting an earlier preference choice.
        rgg.setOnCheckedChangeListener((group, checkedId) -> {
            if (showGenderHint) {
                final GenderHintDialog dialog = new GenderHintDialog(
                        FirstTimeNewUsrActivity.this, (flags, data) -> showGenderHint = false);
                dialog.show();
            }
            if (checkedId == R.id.gender_female) {
                rggi.check(R.id.perefer_male);
            } else {
                rggi.check(R.id.perefer_female);
            }
        });

        final Button btn = findViewById(R.id.continue_btn);
        // Drives forward navigation; toolbar item 1 reuses it through performClick.
        btn.setOnClickListener(v -> {
            if (FlagUtils.matches(step, 1)) {
                step = 2;
                // The back callback is created disabled, and enabling it here makes back step
                // through pages instead of leaving the screen.
                if (Build.VERSION.SDK_INT >= 33) {
                    backCallback.setEnabled(true);
                }
                Z();
            } else if (FlagUtils.matches(step, 2)) {
                // Whitespace-only names are rejected, but the untrimmed text is what goes into the
                // "n" extra.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    ThemeUtils.showToast(this, R.string.error_name_empty);
                    return;
                }
                // Without a cropped photo the choice dialog shows, and flags 0 opens the media
                // chooser; either way the page stays on step 2.
                if (photoFile == null || TextUtils.isEmpty(photoUrl)) {
                    new EditActivity.ChoiceDialog(FirstTimeNewUsrActivity.this,
                            1, (flags, data) -> {
                        if (flags == 0) {
                            selectMedia();
                        }
                    }).show();
                    return;
                }
                step = 3;
                Z();
            } else if (FlagUtils.matches(step, 3)) {

                final Calendar birthDayCal = Calendar.getInstance();

                // Only the date is replaced, so the time of day from getInstance remains. The
                // month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged.
                birthDayCal.set(datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
                if (ThemeUtils.getAge(birthDayCal.getTimeInMillis()) < 18) {
                    ThemeUtils.showToast(this, R.string.title_birthday_more_than_eighteen);
                    return;
                }
                if (rgg.getCheckedRadioButtonId() == -1) {
                    ThemeUtils.showToast(this, R.string.error_gender_empty);
                    return;
                }
                if (rggi.getCheckedRadioButtonId() == -1) {
                    ThemeUtils.showToast(this, R.string.error_select_gender);
                    return;
                }

                final Intent outIntent = new Intent();
                outIntent.putExtra("n", etName.getText().toString());

                // Result extras: "g" is 1 for female or 0 for male, "ii" is 0 for male, 1 for
                // female or 2 for both, and "b" is the birth time in epoch milliseconds.
                int id = rgg.getCheckedRadioButtonId();
                if (id == R.id.gender_female) {
                    outIntent.putExtra("g", 1);
                } else if (id == R.id.gender_male) {
                    outIntent.putExtra("g", 0);
                }
                id = rggi.getCheckedRadioButtonId();
                if (id == R.id.perefer_male) {
                    outIntent.putExtra("ii", 0);
                } else if (id == R.id.perefer_female) {
                    outIntent.putExtra("ii", 1);
                } else if (id == R.id.perefer_both) {
                    outIntent.putExtra("ii", 2);
                }
                // photoFile is non-null here, because step 3 is reached only through the step 2
                // branch that checks it, and nothing resets it.
                outIntent.putExtra("ph", photoFile.getAbsolutePath());
                outIntent.putExtra("o", photoUrl);

                outIntent.putExtra("b", birthDayCal.getTimeInMillis());
                setResult(RESULT_OK, outIntent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firsttime_usr);
        // Only explicit night or day modes change the status bar; an undefined mode leaves it as
        // the theme set it.
        int combo = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (combo) {
            case Configuration.UI_MODE_NIGHT_YES:
                ThemeUtils.setLightStatusBar(FirstTimeNewUsrActivity.this, false);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                ThemeUtils.setLightStatusBar(FirstTimeNewUsrActivity.this, true);
                break;
            default:
                break;
        }

        if (Build.VERSION.SDK_INT >= 33) {
            // Back at step 1 finishes. From step 3 it goes to 2; from step 2 it only hides an open
            // keyboard, otherwise it goes to 1. Z() then redraws the page.
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (FlagUtils.matches(step, 1)) {
                        finish();
                    } else {
                        if (FlagUtils.matches(step, 3)) {
                            step = 2;
                        } else if (FlagUtils.matches(step, 2)) {
                            if (!ThemeUtils.isKeyboardVisible(FirstTimeNewUsrActivity.this)) {
                                step = 1;
                            } else {
                                final EditText nameET = findViewById(R.id.inputname_et);
                                ThemeUtils.hideKeyboard(FirstTimeNewUsrActivity.this, nameET);
                            }
                        } else {
                            step = 1;
                        }
                        Z();
                    }
                }
            };
            backCallback.setEnabled(false);
            getOnBackPressedDispatcher().addCallback(this, backCallback);
        }
        // On grant, takes the photo exactly as onMediaOptionSelected does. On denial, the settings
        // dialog appears only when no rationale should be shown; otherwise nothing happens.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted.equals(Boolean.TRUE)) {
                        cameraUri = MediaPicker.takePhoto(
                                FirstTimeNewUsrActivity.this, TextUtils.isEmpty(fileName) ? "ph" : fileName, cameraLauncher);
                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(FirstTimeNewUsrActivity.this,
                                Manifest.permission.CAMERA)) {
                            AlertDialog.Builder b = new CustomAlertBuilderNew(FirstTimeNewUsrActivity.this, 0)
                                    .setTopIcon(R.drawable.img_rise_big)
                                    .setBanner(R.drawable.alert_dialog_banner_bkg,
                                            R.drawable.alert_dialog_banner_img);
                            b.setCancelable(false).setTitle(R.string.notice)
                                    .setMessage(getString(R.string.permission_camera_set_in_settings));

                            // The action listeners are attached after show because they need the
                            // returned dialog to dismiss it.
                            AlertDialog dialog = b.show();
                            ((CustomAlertBuilderNew) b).setOnActionListener(android.R.string.ok, v -> {
                                dialog.dismiss();
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null)));
                            });

                            ((CustomAlertBuilderNew) b).setOnActionCancelListener(android.R.string.cancel, v -> dialog.dismiss());
                        }
                    }
                });

        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    final Intent data = result.getData();
                    if (result.getResultCode() == RESULT_OK && data != null) {
                        data.getData();
                        // The crop screen returns the written file path as "rpath" and a uri
                        // string as "ruri".
                        photoFile = new File(data.getStringExtra("rpath"));
                        // Crops are always written to the same "ph" file under
                        // ServerUrls.imageDir, so both Glide caches are bypassed; a cached copy
                        // would show the previous crop.
                        Glide.with(avatarView).load(photoFile)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(avatarView);
                        photoUrl = data.getStringExtra("ruri");
                    }
                });

        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only the result code is checked; the captured image is found through the
                    // stored cameraUri.
                    if (result.getResultCode() == RESULT_OK) {
                        if (mediaCallback != null) {
                            mediaCallback.onMediaSelected(true, cameraUri);
                        }
                    }
                });
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    final Intent data = result.getData();
                    if (result.getResultCode() == RESULT_OK && data != null) {
                        final Uri uri = data.getData();
                        if (mediaCallback != null) {
                            mediaCallback.onMediaSelected(false, uri);
                        }
                    }
                });
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        avatarView = findViewById(android.R.id.icon);
        // Both sources open CropImageActivityNew with the same extras: output path imageDir/"ph",
        // "resize" and "face" false, and "rou" true. The camera branch hands the launch to
        // ChatStore.executor, while the gallery branch launches on the calling thread.
        mediaCallback = (fromCamera, selectedFileUri) -> {
            if (fromCamera) {
                ChatStore.executor.execute(() -> {
                    final Intent data = new Intent(FirstTimeNewUsrActivity.this,
                            CropImageActivityNew.class);
                    data.setData(selectedFileUri);
                    data.putExtra("resize", false);
                    data.putExtra("face", false);
                    data.putExtra("path", new File(ServerUrls.imageDir, "ph").getAbsolutePath());
                    data.putExtra("rou", true);
                    cropLauncher.launch(data);
                });
            } else {
                final Intent data = new Intent(FirstTimeNewUsrActivity.this,
                        CropImageActivityNew.class);
                data.setData(selectedFileUri);
                data.putExtra("resize", false);
                data.putExtra("face", false);
                data.putExtra("path", new File(ServerUrls.imageDir, "ph").getAbsolutePath());
                data.putExtra("rou", true);
                cropLauncher.launch(data);
            }
        };
        mediaPicker = new MediaPicker();
        // Tapping the avatar opens the same camera or gallery chooser as the missing-photo dialog.
        avatarView.setOnClickListener(v -> selectMedia());
        init();
        // avatarView is assigned above, before init and Z() read it.
        Z();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The labels match the continue button text Z() sets for steps 1, 2 and 3; item id 1 is
        // routed to that button in onOptionsItemSelected.
        switch (FlagUtils.ordinal(step)) {
            case 0:
                menu.add(0, 1, 0, R.string.complete_profile).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
            case 1:
                menu.add(0, 1, 0, R.string.next_step).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
            case 2:
                menu.add(0, 1, 0, R.string.done_register).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
            default:
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Up finishes at any step without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == 1) {
            findViewById(R.id.continue_btn).performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside step 1, back moves one page back (3 to 2, otherwise to 1) and consumes the
        // event; at step 1 the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !FlagUtils.matches(step, 1)) {
            if (FlagUtils.matches(step, 3)) {
                step = 2;
            } else if (FlagUtils.matches(step, 2)) {
                step = 1;
            } else {
                step = 1;
            }
            Z();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The items come from R.array.select_media, and the tapped index goes to
     * onMediaOptionSelected.
     */
    private void selectMedia() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.select_media,
                (dialog, which) -> onMediaOptionSelected(FirstTimeNewUsrActivity.this, which));
        builder.show();
    }

    /** The select_media picker's choice, as DialogClickDispatcher hands it on. */
    public static void onDialogChoice(FirstTimeNewUsrActivity activity, int which) {
        activity.onMediaOptionSelected(activity, which);
    }

    // item 0 takes a photo with the camera, item 1 picks one from the gallery
    private void onMediaOptionSelected(final Activity activity, final int which) {
        if (which == 0) {
            // Runtime permission applies only from SDK 23. Below that, or when already granted,
            // the camera opens directly; otherwise the answer arrives at permissionLauncher, which
            // takes the photo on grant.
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.CAMERA);
            } else {
                cameraUri = MediaPicker.takePhoto(activity,
                        TextUtils.isEmpty(fileName) ? "ph" : fileName, cameraLauncher);
            }
        } else if (which == 1) {
            MediaPicker.pickImage(activity, galleryLauncher);
        }
    }
}

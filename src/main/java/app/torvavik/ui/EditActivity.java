/*
 * Profile editing screen with a draggable photo grid, an avatar verification row, gender
 * preference, name, birthday with age and zodiac labels, school and six hobby categories. onCreate
 * registers four activity-result launchers, fills every row from SessionManager statics, wires
 * each row to a dialog or a sub-screen, and may schedule one of three first-run guide overlays.
 * Field edits go out through ProfileUpdateRequest.sendProfileUpdate, and photo edits go out as a
 * PhotoListTask on SessionManager.executor. Listener classes in this package reach private state
 * through the static accessors, and static methods that take an EditActivity apply results and
 * actions to it. A dirty flag, recomputed by comparing the grid with SessionManager.phoneList,
 * controls the Save menu item and whether leaving asks for confirmation.
 */
package app.torvavik.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.velbetro.sayhi.SwipeActionBarActivity;
import com.velbetro.sayhi.VerificationPhotoInfoActivity;
import com.velbetro.sayhi.crop.PositionScrollTask;

import common.customview.CustomAlertBuilderNew;
import common.customview.dragsquareimage.DraggablePresenterImpl;
import common.customview.dragsquareimage.DraggableSquareView;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import app.chat.CameraPhotoHelper;
import app.dialog.CancelClickListener2;
import app.dialog.EditActionDialog;
import app.listeners.DialogClickDispatcher;
import app.listeners.DispatchClickListener;
import app.listeners2.CancelClickListener;
import app.callbacks.ActivityFinishDialogListener;
import app.callbacks.DismissListener;
import app.callbacks.EditCallback;
import app.callbacks.EditCallbackWithFlag;
import app.callbacks.EditDismissListener;
import app.callbacks.EditShowListener;
import app.callbacks.SettingsClickListener;
import api.PhotoListTask;
import app.net.request.ProfileUpdateRequest;
import app.photoeditor.tools.ToolClickListener;
import api.BaseRequest;
import api.SaveGifTask;
import upload.UploadDialogCallback;
import listeners.ConfirmClickListener;
import app.ads.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends SwipeActionBarActivity {
    /**
     * The three guide runnables are posted from onCreate with a 200 ms delay, at most one per
     * onCreate. Each moves to the UI thread with runOnUiThread before touching views. The photo
     * guide's got-it handler can go on to show the other two.
     */
    private Runnable photoGuide = new PhotoGuideTask(this);
    private Runnable verifyGuide = new Runnable() {
        @Override
        public final void run() {
            Runnable uiRunnable = new Runnable() {
                @Override
                public final void run() {
                    EditActivity.showVerifyGuide(EditActivity.this);
                }
            };
            EditActivity.this.runOnUiThread(uiRunnable);
        }
    };
    private Runnable hobbyGuide = new Runnable() {
        @Override
        public final void run() {
            Runnable uiRunnable = new Runnable() {
                @Override
                public final void run() {
                    EditActivity.showHobbyGuide(EditActivity.this);
                }
            };
            EditActivity.this.runOnUiThread(uiRunnable);
        }
    };
    /**
     * Supplies the current grid image URLs, keyed by slot, to hasUnsavedChanges and uploadPhotos.
     */
    private DraggablePresenterImpl presenter;
    private DraggableSquareView squareView;
    private RelativeLayout verifyLayout;
    private SimpleFlowLayout sportFlow;
    private SimpleFlowLayout musicFlow;
    private SimpleFlowLayout filmFlow;
    private SimpleFlowLayout foodFlow;
    private SimpleFlowLayout characterFlow;
    private SimpleFlowLayout travelFlow;
    private RelativeLayout genderLayout;
    private TextView tvGender;
    private TextView nameTv;
    private TextView starTv;
    private TextView ageTv;
    private RelativeLayout nameLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout schoolLayout;
    /**
     * Set once in onCreate from whether any hobby category was parsed. It gates the hobby guide
     * here and in GotItListener.
     */
    private boolean hasHobbies;
    /**
     * Set to this in onCreate before any listener is built, and handed out by getSelf as a Context
     * for dialogs and intents.
     */
    private EditActivity selfActivity;
    private TextView tvSchool;
    private ScrollView scrollView;
    private TextView sportTv;
    private TextView filmTv;
    private TextView movieTv;
    private TextView tvCharacter;
    private TextView musicTv;
    private TextView tvTravel;
    /**
     * Read from three separate preference files in onCreate. True, which is also the default when
     * a key is absent, means that guide is still due. GotItListener writes false for the photo
     * guide.
     */
    private boolean isShownPhoto;
    private boolean isShownVerify;
    private boolean isShownHobby;
    /**
     * Category number (1 to 6, the numbering fillHobbyTags uses) mapped to the chosen tags, parsed
     * from SessionManager.hobby in onCreate. The hobby launcher compares new picks against it.
     */
    private SparseArray<String[]> hobbyMap;
    private ImageView genderArrow;
    private ImageView nameArrow;
    private ImageView sportArrow;
    private ImageView ageArrow;
    private ImageView foodArrow;
    private ImageView movieArrow;
    private ImageView travelArrow;
    private ImageView characterArrow;
    private ImageView musicArrow;
    private ImageView schoolArrow;
    private ActivityResultLauncher<Intent> photoLauncher;
    private ActivityResultLauncher<Intent> verifyLauncher;
    private ActivityResultLauncher<Intent> schoolLauncher;
    private ActivityResultLauncher<Intent> hobbyLauncher;
    private CameraPhotoHelper imagePicker;
    /**
     * Raised as soon as a guide is scheduled. While true, back is ignored in onKeyDown and in the
     * API 33 callback, and clearGuideShowing lowers it.
     */
    private boolean guideShowing;
    /**
     * When markPendingFirstUpload has set it, the next successful uploadPhotoList inserts the new
     * photo at index 0 instead of appending it, then clears the flag.
     */
    private boolean pendingFirstUpload = false;
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_out);
    }
    /**
     * Shows or hides the Save item in onPrepareOptionsMenu. A change reaches the menu only after
     * invalidateOptionsMenu.
     */
    private boolean dirty = false;

    /**
     * Dismisses the dialog first, then uploads the grid, passing true to uploadPhotos, which hands
     * it on to EditCallbackWithFlag.
     */
    public static void dismissAndUpload(EditActivity paramActivity, DialogInterface paramDialogInterface) {
        paramDialogInterface.dismiss();
        paramActivity.uploadPhotos(true);
    }

    public static void clearDirtyFlag(EditActivity activity) {
        activity.dirty = false;
        activity.invalidateOptionsMenu();
    }

    /**
     * Package-level static accessors and mutators. Callbacks and listener classes in this package
     * use them to read or change the private state of a given EditActivity.
     */
    static TextView getSchoolTextView(EditActivity activity) {
        return activity.tvSchool;
    }

    static TextView getAgeTextView(EditActivity activity) {
        return activity.ageTv;
    }

    static boolean hasHobbyData(EditActivity activity) {
        return activity.hasHobbies;
    }

    static boolean isGuideShowing(EditActivity activity) {
        return activity.guideShowing;
    }

    static boolean shouldShowHobbyGuide(EditActivity activity) {
        return activity.isShownHobby;
    }

    static boolean shouldShowVerifyGuide(EditActivity activity) {
        return activity.isShownVerify;
    }

    static ActivityResultLauncher getSchoolLauncher(EditActivity activity) {
        return activity.schoolLauncher;
    }

    static ActivityResultLauncher getPhotoLauncher(EditActivity activity) {
        return activity.photoLauncher;
    }

    static ActivityResultLauncher getHobbyLauncher(EditActivity activity) {
        return activity.hobbyLauncher;
    }

    static SparseArray getHobbyMap(EditActivity activity) {
        return activity.hobbyMap;
    }

    static TextView getNameTextView(EditActivity activity) {
        return activity.nameTv;
    }

    static EditActivity getSelf(EditActivity activity) {
        return activity.selfActivity;
    }

    static TextView getStarTextView(EditActivity activity) {
        return activity.starTv;
    }

    static void clearGuideShowing(EditActivity activity) {
        activity.guideShowing = false;
    }

    static void setDirty(EditActivity activity, boolean flag) {
        activity.dirty = flag;
    }

    static void markPendingFirstUpload(EditActivity activity) {
        activity.pendingFirstUpload = true;
    }

    static void setHobbyMap(EditActivity activity, SparseArray array) {
        activity.hobbyMap = array;
    }

    static boolean checkUnsavedChanges(EditActivity activity) {
        return activity.hasUnsavedChanges();
    }

    static void savePhotos(EditActivity activity) {
        activity.uploadPhotos(false);
    }

    /**
     * Scrolls to the bottom of the content and shows the hobby guide overlay. The target offset is
     * the content height minus the viewport height: 2400 px of content in a 1600 px scroll view
     * gives 800. When the content fits, the offset is negative and smoothScrollTo clamps it to 0.
     */
    static void showHobbyGuide(EditActivity activity) {
        LinearLayout childLayout = (LinearLayout) activity.findViewById(R.id.scrollView_child_ll);
        int height = childLayout.getMeasuredHeight() - activity.scrollView.getHeight();

        activity.scrollView.smoothScrollTo(0, height);

        RelativeLayout hobbyGuideTotal = (RelativeLayout) activity.findViewById(R.id.hobby_ll_guide_total);
        ImageView guideArrowDown = (ImageView) activity.findViewById(R.id.guide_arrowdown_hobby);
        // The arrow art is mirrored for right-to-left layouts.
        if (AppUtils.isRtlLayout(activity.selfActivity)) {
            guideArrowDown.setBackground(activity.selfActivity.getResources().getDrawable(R.drawable.guide_arrowdown_rtl));
        } else {
            guideArrowDown.setBackground(activity.selfActivity.getResources().getDrawable(R.drawable.guide_arrowdown3x));
        }

        hobbyGuideTotal.setVisibility(View.VISIBLE);
        hobbyGuideTotal.setOnTouchListener(new app.callbacks.ConsumeTouchListener2());

        View gotItButton = activity.findViewById(R.id.gotit_btn_hobby);
        // Dismissal goes through HobbyHideClickListener, which receives the overlay so it can hide
        // it.
        gotItButton.setOnClickListener(new HobbyHideClickListener(activity, hobbyGuideTotal));
    }

    /**
     * Scrolls half a screen down and places the verify guide next to the verify row.
     */
    static void showVerifyGuide(EditActivity activity) {
        int[] screenDims = AppUtils.getScreenSize(activity);
        int halfHeight = screenDims[1] / 2;
        activity.scrollView.smoothScrollTo(0, halfHeight);

        int[] loc = new int[2];
        // The screen position is read right after the smooth scroll starts, so it is still the
        // position before scrolling.
        activity.verifyLayout.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];

        RelativeLayout guideView = (RelativeLayout) activity.findViewById(R.id.verify_rl_guide);
        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
        // The left margin is the row's screen x. The top margin subtracts halfHeight to allow for
        // the scroll just requested: on a 2000 px screen with the row at y 1500, the guide sits
        // 500 px down.
        layoutParams.setMargins(x, y - halfHeight, 0, 0);
        guideView.setLayoutParams(layoutParams);

        RelativeLayout verifyGuideTotal = (RelativeLayout) activity.findViewById(R.id.verify_rl_guide_total);
        verifyGuideTotal.setVisibility(View.VISIBLE);
        verifyGuideTotal.setOnTouchListener(new app.callbacks.ConsumeTouchListener2());
        View gotItButton = activity.findViewById(R.id.gotit_btn);
        // The got-it button hands the overlay to VerifyHideClickListener, which takes care of
        // hiding it.
        gotItButton.setOnClickListener(new VerifyHideClickListener(activity, verifyGuideTotal));
    }

    static void requestExit(EditActivity activity) {
        activity.confirmExit();
    }

    static void refreshVerifyStatusStatic(EditActivity activity) {
        activity.refreshVerifyStatus();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_edit);
        
        // The night bits of uiMode choose the status bar style. An undefined night mode matches
        // neither case and leaves the style as it is.
        int uiMode = this.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(EditActivity.this, true);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(EditActivity.this, false);
                break;
        }
        
        // From API 33, back is also handled by an enabled dispatcher callback tied to this
        // activity's lifecycle, using the same rule as onKeyDown. Because the callback is enabled,
        // it consumes back even while a guide shows, and then nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public final void handleOnBackPressed() {
                    if (!guideShowing) {
                        confirmExit();
                    }
                }
            };
            getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        }
        
        // On RESULT_OK the result intent must carry rpath and ruri, because a missing extra makes
        // new File or Uri.parse throw. The upload wait dialog appears before checkPreconditions.
        // SaveGifTask is queued on SessionManager.executor only when that check passes, and it
        // reports to UploadDialogCallback with code 6.
        photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), 
            new ActivityResultCallback() {
                @Override
                public final void onActivityResult(Object o) {
                    ActivityResult aResult = (ActivityResult) o;
                    Intent data = aResult.getData();
                    if (aResult.getResultCode() == android.app.Activity.RESULT_OK && data != null) {
                        File photoFile = new File(data.getStringExtra("rpath"));
                        Uri photoUri = Uri.parse(data.getStringExtra("ruri"));
                        ChatStore.showWaitDialog(EditActivity.this, R.string.show_uploading);
                        UploadDialogCallback callback = new UploadDialogCallback(EditActivity.this, 6);
                        if(BaseRequest.checkPreconditions(EditActivity.this, callback))
                            SessionManager.executor.execute(new SaveGifTask(EditActivity.this, photoUri, photoFile, callback, 1));
                    }
                }
            });
        
        verifyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), 
            new MediaResultCallback(this) {
                @Override
                public final void onActivityResult(Object o) {
                    ActivityResult aResult = (ActivityResult) o;
                    // Result code 101 shows the no-face toast plus a non-cancelable alert. Its
                    // action button goes to ToolClickListener with code 3 and its cancel button to
                    // CancelClickListener. The verify row is refreshed after every result,
                    // including cancellation.
                    if (aResult.getResultCode() == 101) {
                        AppUtils.showShortToastRes(EditActivity.this, R.string.verify_no_face);
                        app.torvavik.ui.EditDismissListener listener = new app.torvavik.ui.EditDismissListener(this);
                        
                        CustomAlertBuilderNew verifyAlert = new CustomAlertBuilderNew(EditActivity.this, 0)
                            .setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img)
                            .setTopIcon(R.drawable.img_rise_big);
                        AlertDialog dialog = verifyAlert.setMessage(R.string.verify_no_face)
                            .setCancelable(false)
                            .setTitle(R.string.notice)
                            .show();
                        
                        verifyAlert.setOnActionListener(R.string.upload_avatar, new ToolClickListener(listener, 3, dialog));
                        verifyAlert.setOnActionCancelListener(android.R.string.cancel, new CancelClickListener(dialog, 1));
                    }
                    EditActivity.refreshVerifyStatusStatic(EditActivity.this);
                }
            });
        
        schoolLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), 
            new SchoolResultCallback(this) {
                @Override
                public final void onActivityResult(Object o) {
                    ActivityResult aResult = (ActivityResult) o;
                    Intent data = aResult.getData();
                    // The school shown on this screen comes from SessionManager.userVersion. A
                    // null old value and a null new value both count as empty, so a result equal
                    // to the current school sends nothing.
                    if (aResult.getResultCode() == android.app.Activity.RESULT_OK && data != null) {
                        String schoolKey = "uv";
                        String schoolValue = SessionManager.userVersion;
                        String newSchool = data.getStringExtra("addschool");
                        
                        String oldSchool = schoolValue != null ? schoolValue : "";
                        String newSchoolClean = newSchool != null ? newSchool : "";
                        
                        if (!oldSchool.equals(newSchoolClean)) {
                            HashMap<String, String> updateMap = new HashMap<>();
                            // The new value is sent under key uv, and EditResultPoster keeps it
                            // for handling the reply.
                            updateMap.put(schoolKey, newSchool);
                            ChatStore.showWaitDialog(EditActivity.this, R.string.show_uploading);
                            EditResultPoster listener = new EditResultPoster(this, newSchool);
                            ProfileUpdateRequest.sendProfileUpdate(EditActivity.this, updateMap, listener);
                        }
                    }
                }
            });
        
        hobbyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), 
            new ActivityResultCallback() {
                @Override
                public final void onActivityResult(Object o) {
                    ActivityResult aResult = (ActivityResult) o;
                    Intent data = aResult.getData();
                    if (aResult.getResultCode() == android.app.Activity.RESULT_OK && data != null) {
                        // type falls back to -1 when the extra is missing. A null array counts as
                        // zero picks.
                        int typeIndex = data.getIntExtra("type", -1);
                        String[] selectedHobbies = data.getStringArrayExtra("d");
                        
                        SparseArray<String[]> tempMap = new SparseArray<>();
                        tempMap.put(typeIndex, selectedHobbies);
                        
                        SparseArray<String[]> currentMap = EditActivity.getHobbyMap(EditActivity.this);
                        String[] currentHobbies = currentMap.get(typeIndex);
                        
                        int currentCount = currentHobbies == null ? 0 : currentHobbies.length;
                        int selectedCount = selectedHobbies == null ? 0 : selectedHobbies.length;
                        
                        // Equal counts with every pick found in the current list count as
                        // unchanged, whatever the order: current [a, b] and picks [b, a] send
                        // nothing. Two empty selections are also unchanged.
                        boolean isIdentical = false;
                        if (currentCount == selectedCount) {
                            if (currentCount == 0) {
                                isIdentical = true;
                            } else {
                                List<String> currentList = Arrays.asList(currentHobbies);
                                isIdentical = true;
                                for (String hobby : selectedHobbies) {
                                    if (!currentList.contains(hobby)) {
                                        isIdentical = false;
                                        break;
                                    }
                                }
                            }
                        }
                        
                        if (!isIdentical) {
                            ChatStore.showWaitDialog(EditActivity.this, R.string.show_uploading);
                            EditLoadCallback listener = new EditLoadCallback(EditActivity.this, typeIndex);
                            HashMap<String, String> updateMap = new HashMap<>(2);
                            
                            // The merge starts from a fresh parse of SessionManager.hobby, not
                            // from hobbyMap, and only the edited category is overwritten.
                            SparseArray<String[]> mergedMap = UserProfileLoader.parseGroups(SessionManager.hobby);
                            for (int i = 0; i < tempMap.size(); i++) {
                                mergedMap.put(tempMap.keyAt(i), tempMap.valueAt(i));
                            }
                            
                            JSONObject hobbyJson = new JSONObject();
                            // Categories with null or empty arrays are left out of the JSON, so
                            // clearing a category drops its key. For example, {1: [a], 6: [x, y]}
                            // is written as {"1":["a"],"6":["x","y"]}.
                            for (int i = 0; i < mergedMap.size(); i++) {
                                int key = mergedMap.keyAt(i);
                                String[] values = mergedMap.get(key);
                                if (values != null && values.length > 0) {
                                    JSONArray arr = new JSONArray();
                                    for (String val : values) {
                                        arr.put(val);
                                    }
                                    try {
                                        hobbyJson.put(String.valueOf(key), arr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The whole merged map is sent under hob, not just the edited
                            // category. EditLoadCallback receives typeIndex.
                            updateMap.put("hob", hobbyJson.toString());
                            ProfileUpdateRequest.sendProfileUpdate(EditActivity.this, updateMap, listener);
                        }
                    }
                }
            });
        
        // Must be assigned before EditActionDialog is built below and before any listener calls
        // getSelf.
        selfActivity = this;
        
        // Parsed before hasHobbies and the guide choice, which both depend on it.
        hobbyMap = UserProfileLoader.parseGroups(SessionManager.hobby);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        
        isShownPhoto = selfActivity.getSharedPreferences("iPG", 0).getBoolean("isShownPhoto", true);
        isShownVerify = selfActivity.getSharedPreferences("iSG", 0).getBoolean("isShownVerify", true);
        isShownHobby = selfActivity.getSharedPreferences("iSH", 0).getBoolean("isShownHobby", true);
        
        sportTv = (TextView) findViewById(R.id.sport_start_tv);
        filmTv = (TextView) findViewById(R.id.film_start_tv);
        movieTv = (TextView) findViewById(R.id.food_start_tv);
        tvTravel = (TextView) findViewById(R.id.travel_start_tv);
        tvCharacter = (TextView) findViewById(R.id.character_start_tv);
        musicTv = (TextView) findViewById(R.id.music_start_tv);
        
        hasHobbies = hobbyMap.size() != 0;
        
        // Only the first matching guide is scheduled, in the order photo, verify, hobby. The photo
        // guide needs a stored list of at most one photo (a null list skips it), the verify guide
        // needs hasBit4 to fail on ChatStore.lastUpdate, and the hobby guide needs no parsed
        // categories. guideShowing is raised at once, so back is blocked during the 200 ms delay
        // as well.
        if (isShownPhoto && SessionManager.phoneList != null && SessionManager.phoneList.size() <= 1) {
            // new Handler() binds to the main looper here, because onCreate runs on the main
            // thread.
            new Handler().postDelayed(photoGuide, 200L);
            guideShowing = true;
        } else if (isShownVerify && !ChatMessageUtils.hasBit4(ChatStore.lastUpdate)) {
            new Handler().postDelayed(verifyGuide, 200L);
            guideShowing = true;
        } else if (isShownHobby && !hasHobbies) {
            new Handler().postDelayed(hobbyGuide, 200L);
            guideShowing = true;
        }
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_edit);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar installed on the line before, so it is not null
        // here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.profile);
        
        genderArrow = (ImageView) findViewById(R.id.togoArrow_genderprefer);
        ageArrow = (ImageView) findViewById(R.id.togoArrow_age);
        nameArrow = (ImageView) findViewById(R.id.togoArrow_name);
        schoolArrow = (ImageView) findViewById(R.id.togoArrow_school);
        sportArrow = (ImageView) findViewById(R.id.togoArrow_sport);
        movieArrow = (ImageView) findViewById(R.id.togoArrow_movie);
        foodArrow = (ImageView) findViewById(R.id.togoArrow_food);
        travelArrow = (ImageView) findViewById(R.id.togoArrow_travel);
        characterArrow = (ImageView) findViewById(R.id.togoArrow_chara);
        musicArrow = (ImageView) findViewById(R.id.togoArrow_music);
        
        // In right-to-left layouts every row arrow is swapped for the mirrored drawable.
        if (AppUtils.isRtlLayout(EditActivity.this)) {
            genderArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            ageArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            nameArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            schoolArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            sportArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            movieArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            foodArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            travelArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            characterArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
            musicArrow.setImageDrawable(getResources().getDrawable(R.drawable.togobutton_rtl_3x));
        }
        
        CameraPhotoHelper.PhotoCallback imageCallback = new PhotoPickHandler(this) {
            @Override
            public final void onPhotoPicked(Uri imageUri) {
                // The picked URI is processed by DispatchRunnable2 with code 0 on
                // SessionManager.executor, off the UI thread.
                SessionManager.executor.execute(new DispatchRunnable2(this, 0, imageUri));
            }
        };
        imagePicker = new CameraPhotoHelper(EditActivity.this, imageCallback);
        
        squareView = (DraggableSquareView) this.findViewById(R.id.drag_square);
        presenter = new DraggablePresenterImpl(this, squareView);
        
        EditActionDialog actionDialog = new EditActionDialog(selfActivity);
        squareView.setCustomActionDialog(actionDialog, new ShowActionListener(this) {
            @Override
            public final boolean onShowActionDialog(boolean hasPhoto, int slotIndex) {
                if (!hasPhoto) {
                    DialogCallback choiceCallback = new DialogCallback(this, 0);
                    new ChoiceDialog(EditActivity.this, 1, choiceCallback).show();
                    return true;
                }
                return SessionManager.phoneList != null && SessionManager.phoneList.size() == 1 && slotIndex == 0;
            }
        });
        
        runOnUiThread(new PositionScrollTask(EditActivity.this, 0, 2));
        
        // Deleting a grid image saves at once with shouldFinish false. Additions and edits do
        // nothing here and wait for the Save item.
        squareView.setImageChangesListener(new DraggableSquareView.ImageChangesListener() {
            @Override
            public final void onImageDeleted(String deletedPath, int index) {
                EditActivity.savePhotos(EditActivity.this);
            }
            @Override
            public final void onImageAdded(String addedPath, int index) {}
            @Override
            public final void onImageEdited(String editedPath, int index) {}
        });
        
        squareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // When a gesture ends (up or cancel), dirty is recomputed by comparing the grid
                // with the stored list, and the menu is refreshed. Returning false leaves the
                // event to the grid's own drag handling.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (EditActivity.checkUnsavedChanges(EditActivity.this)) {
                        EditActivity.setDirty(EditActivity.this, true);
                        EditActivity.this.invalidateOptionsMenu();
                    } else {
                        EditActivity.setDirty(EditActivity.this, false);
                        EditActivity.this.invalidateOptionsMenu();
                    }
                }
                return false;
            }
        });
        
        verifyLayout = (RelativeLayout) this.findViewById(R.id.verify_rl);
        // The verify row goes to DispatchClickListener with code 5, and its status is drawn
        // immediately.
        verifyLayout.setOnClickListener(new DispatchClickListener(this, 5));
        refreshVerifyStatus();
        
        genderLayout = (RelativeLayout) this.findViewById(R.id.gender_perefer_rl);
        tvGender = (TextView) this.findViewById(R.id.gender_perefer_tv);
        // iiLevel 0, 1 and 2 pick the male, female and either labels. Any other value keeps the
        // layout's text. loadGender repeats this mapping after an update.
        int genderLevel = SessionManager.iiLevel;
        if (genderLevel == 0) {
            tvGender.setText(R.string.gender_male);
        } else if (genderLevel == 1) {
            tvGender.setText(R.string.gender_female);
        } else if (genderLevel == 2) {
            tvGender.setText(R.string.gender_either); // 'both'
        }
        genderLayout.setOnClickListener(new SettingsClickListener(this, 1));
        
        nameLayout = (RelativeLayout) findViewById(R.id.name_rl);
        nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setText(SessionManager.nickname);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The current nickname goes to the fragment as argument n only when it is
                // non-empty. Otherwise the fragment starts with an empty initial name.
                String oldName = SessionManager.nickname;
                NameDialogFragment dialogFragment = new NameDialogFragment();
                if (!TextUtils.isEmpty(oldName)) {
                    Bundle args = new Bundle();
                    args.putString("n", oldName);
                    dialogFragment.setArguments(args);
                }
                dialogFragment.show(getSupportFragmentManager(), "SetNameDialogFragment");
            }
        });
        
        TextView tvAge = (TextView) findViewById(R.id.gender_tv);
        int grade = SessionManager.grade;
        // grade 0 and 1 pick the label for gender_tv. Other values keep the layout's text.
        if (grade == 0) {
            tvAge.setText(R.string.gender_male);
        } else if (grade == 1) {
            tvAge.setText(R.string.gender_female);
        }
        
        ageLayout = (RelativeLayout) findViewById(R.id.age_rl);
        ageTv = (TextView) findViewById(R.id.age_tv);
        long birthday = SessionManager.birthday;
        // The age text is always set from the stored millis, while the zodiac label below is set
        // only for a non-zero birthday.
        ageTv.setText("" + AppUtils.getAge(birthday));
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DatePickFragment dialogFragment = new DatePickFragment();
                dialogFragment.show(getSupportFragmentManager(), "DatePickFragment");
            }
        });
        
        starTv = (TextView) findViewById(R.id.star_tv);
        if (birthday != 0L) {
            starTv.setText(AppUtils.getZodiacName(this, birthday));
        }
        
        // Each hobby row sends its category's current tags as d and its category number as type to
        // SetHobbyActivity through hobbyLauncher. The numbers match fillHobbyTags: 1 sport, 6
        // music, 3 food, 5 film, 4 character, 2 travel.
        sportFlow = (SimpleFlowLayout) findViewById(R.id.likesport_sf);
        ((RelativeLayout) findViewById(R.id.likesport_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EditActivity.getSelf(EditActivity.this), SetHobbyActivity.class);
                intent.putExtra("d", (String[]) EditActivity.getHobbyMap(EditActivity.this).get(1));
                intent.putExtra("type", 1);
                EditActivity.getHobbyLauncher(EditActivity.this).launch(intent);
            }
        });
        
        musicFlow = (SimpleFlowLayout) findViewById(R.id.likemusic_sf);
        ((RelativeLayout) findViewById(R.id.likemusic_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EditActivity.getSelf(EditActivity.this), SetHobbyActivity.class);
                intent.putExtra("d", (String[]) EditActivity.getHobbyMap(EditActivity.this).get(6));
                intent.putExtra("type", 6);
                EditActivity.getHobbyLauncher(EditActivity.this).launch(intent);
            }
        });
        
        foodFlow = (SimpleFlowLayout) findViewById(R.id.likefood_sf);
        ((RelativeLayout) findViewById(R.id.likefood_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EditActivity.getSelf(EditActivity.this), SetHobbyActivity.class);
                intent.putExtra("d", (String[]) EditActivity.getHobbyMap(EditActivity.this).get(3));
                intent.putExtra("type", 3);
                EditActivity.getHobbyLauncher(EditActivity.this).launch(intent);
            }
        });
        
        filmFlow = (SimpleFlowLayout) findViewById(R.id.likefilm_sf);
        ((RelativeLayout) findViewById(R.id.likefilm_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EditActivity.getSelf(EditActivity.this), SetHobbyActivity.class);
                intent.putExtra("d", (String[]) EditActivity.getHobbyMap(EditActivity.this).get(5));
                intent.putExtra("type", 5);
                EditActivity.getHobbyLauncher(EditActivity.this).launch(intent);
            }
        });
        
        characterFlow = (SimpleFlowLayout) findViewById(R.id.likecharacter_sf);
        ((RelativeLayout) findViewById(R.id.likecharacter_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EditActivity.getSelf(EditActivity.this), SetHobbyActivity.class);
                intent.putExtra("d", (String[]) EditActivity.getHobbyMap(EditActivity.this).get(4));
                intent.putExtra("type", 4);
                EditActivity.getHobbyLauncher(EditActivity.this).launch(intent);
            }
        });
        
        travelFlow = (SimpleFlowLayout) findViewById(R.id.liketravel_sf);
        ((RelativeLayout) findViewById(R.id.liketravel_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EditActivity.getSelf(EditActivity.this), SetHobbyActivity.class);
                intent.putExtra("d", (String[]) EditActivity.getHobbyMap(EditActivity.this).get(2));
                intent.putExtra("type", 2);
                EditActivity.getHobbyLauncher(EditActivity.this).launch(intent);
            }
        });
        
        schoolLayout = (RelativeLayout) findViewById(R.id.school_rl);
        tvSchool = (TextView) findViewById(R.id.addschool_start_tv);
        String currentSchool = SessionManager.userVersion;
        if (currentSchool != null) {
            tvSchool.setText(currentSchool);
        }
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                // The current school is passed as currentMyschool only when the label is
                // non-empty.
                if (EditActivity.getSchoolTextView(EditActivity.this).getText().toString().length() != 0) {
                    intent.putExtra("currentMyschool", EditActivity.getSchoolTextView(EditActivity.this).getText().toString());
                }
                intent.setClass(EditActivity.getSelf(EditActivity.this), AddSchoolActivity.class);
                EditActivity.getSchoolLauncher(EditActivity.this).launch(intent);
            }
        });
        
        // Draws the tags of each stored category. Every value from parseGroups must be non-null,
        // because Arrays.asList throws on a null array.
        for (int i = 0; i < hobbyMap.size(); i++) {
            int category = hobbyMap.keyAt(i);
            String[] hobbies = hobbyMap.get(category);
            fillHobbyTags(category, Arrays.asList(hobbies));
        }
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens confirmExit and is consumed. While a guide shows, it returns false without
        // calling the superclass. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!guideShowing) {
                confirmExit();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no unsaved photo changes, it navigates back through ActivityNavigator right away.
     * Otherwise a non-cancelable dialog asks first: Save goes to DialogClickDispatcher with code
     * 2, and the negative button goes to ActivityFinishDialogListener with code 0.
     */
    private void confirmExit() {
        if (!hasUnsavedChanges()) {
            ActivityNavigator.navigateBack(this, false);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.quit_without_saving);

        builder.setPositiveButton(R.string.save, new DialogClickDispatcher(this, 2));

        builder.setNegativeButton(R.string.show_save_ask_no, new ActivityFinishDialogListener(this, 0));

        builder.show();
    }
    /**
     * Collects the non-null grid URLs in slot order, then compares each one with the stored URL at
     * the same index after buildFilterUrl. A mismatch, a missing stored entry or a null stored
     * list makes the result true: stored [a] with grid [a, b] gives true because index 1 has no
     * stored entry. An empty grid gives false.
     */
    private boolean hasUnsavedChanges() {
        ArrayList<String> sh = new ArrayList<>();
        SparseArray<String> imgs = this.presenter.getImageUrls();
        for (int i = 0; i < imgs.size(); i++) {
            if (imgs.get(imgs.keyAt(i)) != null) {
                sh.add(imgs.get(imgs.keyAt(i)));
            }
        }
        boolean bChanged = false;
        List saved = SessionManager.phoneList;
        for (int i = 0; i < sh.size(); i++) {
            // The trailing || bChanged keeps a true result once it is set, while the loop runs
            // over the remaining slots.
            bChanged = saved == null || i >= saved.size() || !ChatMessageUtils.buildFilterUrl((String) saved.get(i)).equals(sh.get(i)) || bChanged;
        }

        return bChanged;
    }
    /**
     * Sends the grid as base file names in slot-key order, dropping entries whose name is empty.
     * With slots 0 and 2 filled, two names are sent. The wait dialog shows before the task is
     * queued, and EditCallbackWithFlag carries shouldFinish.
     */
    private void uploadPhotos(boolean shouldFinish) {
        SparseArray<String> imageStrings = this.presenter.getImageUrls();
        ArrayList<String> uuidList = new ArrayList<>(imageStrings.size());
        for (int i = 0; i < imageStrings.size(); i++) {
            String uuid = ChatMessageUtils.getBaseFileName(imageStrings.valueAt(i));
            if (!TextUtils.isEmpty(uuid)) {
                uuidList.add(uuid);
            }
        }
        EditCallbackWithFlag callback = new EditCallbackWithFlag(this, shouldFinish);
        ChatStore.showWaitDialog(this, R.string.please_wait);
        SessionManager.executor.execute(new PhotoListTask(this, uuidList, callback, 1));
    }
    public final void fillHobbyTags(int type, List<String> tags) {
        ViewGroup flowLayout = null;
        TextView startTv = null;
        // Maps a category number to its flow layout and placeholder label. A number outside 1 to 6
        // leaves both null and returns without changing anything.
        switch (type) {
            case 1:
                flowLayout = this.sportFlow;
                startTv = this.sportTv;
                break;
            case 2:
                flowLayout = this.travelFlow;
                startTv = this.tvTravel;
                break;
            case 3:
                flowLayout = this.foodFlow;
                startTv = this.movieTv;
                break;
            case 4:
                flowLayout = this.characterFlow;
                startTv = this.tvCharacter;
                break;
            case 5:
                flowLayout = this.filmFlow;
                startTv = this.filmTv;
                break;
            case 6:
                flowLayout = this.musicFlow;
                startTv = this.musicTv;
                break;
        }
        if (flowLayout == null || startTv == null) {
            return;
        }
        // Existing chips are removed first, so calling again with the same list does not duplicate
        // them.
        flowLayout.removeAllViews();
        if (tags != null && tags.size() != 0) {
            // Every chip shares one layout-params object with 2 dp margins. Each chip gets 20 dp
            // horizontal and 5 dp vertical padding and 14 sp text, and its text is trimmed, so a
            // null entry would throw.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = AppUtils.dpToPx(selfActivity, 2);
            lp.setMargins(margin, margin, margin, margin);
            for (int i = 0; i < tags.size(); i++) {
                startTv.setVisibility(View.GONE);
                String text = tags.get(i);
                TextView tag = new TextView(this);
                tag.setText(text.trim());
                Drawable bg = getResources().getDrawable(R.drawable.tagtv_bkg);
                tag.setBackground(bg);
                int pad = AppUtils.dpToPx(selfActivity, 20);
                int pad2 = AppUtils.dpToPx(selfActivity, 5);
                tag.setPadding(pad, pad2, pad, pad2);
                tag.setTextSize(14F);
                flowLayout.addView(tag, lp);
            }

        } else {
            // A null or empty list shows the placeholder label instead of chips.
            startTv.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow follows the same path as back. Item 1 is the Save item added in
        // onPrepareOptionsMenu, and it uploads without finishing.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        if (item.getItemId() == 1) {
            uploadPhotos(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Save is added with id 1, always shown in the action bar when visible, and visible only
        // while dirty.
        MenuItem saveItem = menu.add(0, 1, 0, R.string.save);
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (dirty) {
            saveItem.setVisible(true);
        } else {
            saveItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    private void refreshVerifyStatus() {
        ImageView iv = (ImageView) findViewById(R.id.verify_iv);
        TextView verifyHint = (TextView) findViewById(R.id.tv_verify_status);
        // Three states: when hasBit4 holds on ChatStore.lastUpdate, the verified label shows.
        // Otherwise the avatar_verifying flag in preferences rxs shows the in-progress label. With
        // neither, the verify icon shows and the label is hidden.
        if (ChatMessageUtils.hasBit4(ChatStore.lastUpdate)) {
            iv.setVisibility(View.GONE);
            verifyHint.setVisibility(View.VISIBLE);
            verifyHint.setText(R.string.avatar_verified);
        } else {
            SharedPreferences prefs = getSharedPreferences("rxs", 0);
            boolean inProgress = prefs.getBoolean("avatar_verifying", false);

            if (inProgress) {
                iv.setVisibility(View.GONE);
                verifyHint.setVisibility(View.VISIBLE);
                verifyHint.setText(R.string.in_progress);
            } else {
                iv.setVisibility(View.VISIBLE);
                verifyHint.setVisibility(View.GONE);
            }
        }

    }
    public static void markDirtyAndRefresh(EditActivity activity) {
        activity.dirty = true;
        activity.invalidateOptionsMenu();
    }
    public static void startVerificationPhoto(EditActivity activity, int type) {
        // Only type 0 does anything. The verification screen opens once more than 3 * 24 * 3600 *
        // 1000 = 259,200,000 ms have passed since the UvTs timestamp. With no stored timestamp it
        // reads 0, so the first attempt always opens the screen. Within that window a toast says a
        // photo was already uploaded. The screen gets extra app.torvavik.dt set to false and
        // reports back through verifyLauncher.
        if (type == 0) {
            ActivityResultLauncher<Intent> launcher = activity.verifyLauncher;
            SharedPreferences prefs = activity.getSharedPreferences("rxs", 0);
            long now = System.currentTimeMillis();
            long lastUpload = prefs.getLong("UvTs", 0L);
            long diff = now - lastUpload;
            if (diff >  3 * 24 * 3600 * 1000L){//3 days
                Intent intent = new Intent(activity, VerificationPhotoInfoActivity.class);
                intent.putExtra("app.torvavik.dt", false);
                launcher.launch(intent);
            } else {
                AppUtils.showLongToastRes(activity, R.string.verify_avatar_already_uploaded);
            }
        }
    }
    public static void onConfirmClicked(EditActivity activity) {
        // Opens the gender preference chooser (ChoiceDialog type 3). Its picks 0, 1 and 2 reach
        // EditCallback created with code 1.
        EditCallback callback = new EditCallback(activity, 1);
        new ChoiceDialog(activity.selfActivity, 3, callback).show();
    }
    public static void showVerifyDialog(EditActivity activity) {
        // An already verified account gets a toast. Otherwise the verification-photo chooser (type
        // 2) opens with EditCallback code 2.
        if (ChatMessageUtils.hasBit4(ChatStore.lastUpdate)) {
            AppUtils.showShortToastRes(activity, R.string.verify_avatar_already_verified);
        } else {
            new ChoiceDialog(activity.selfActivity, 2, new EditCallback(activity, 2)).show();
        }
    }
    public static void loadPhotos(EditActivity editactivity, int result) {
        // The wait dialog is dismissed whatever the result. On result 0 the grid is refilled from
        // the stored list. Only min(slots, photos) entries are written, so 6 slots and 3 photos
        // fill slots 0 to 2 with their filtered URLs and leave the rest untouched.
        ChatStore.dismissWaitDialog();
        if (result == 0) {
            List<String> photoList = SessionManager.phoneList;
            if (photoList != null) {
                int iSize = editactivity.squareView.getImageSetSize();
                for (int i = 0; i < Math.min(iSize, photoList.size()); i++) {
                    String thumborUrl = ChatMessageUtils.buildFilterUrl((String) photoList.get(i));
                    editactivity.squareView.fillItemImage(i, thumborUrl, true);
                }
            }

        } else {
            AppUtils.showShortToastRes(editactivity, R.string.error_try_later);
        }
    }

    public static void loadGender(EditActivity editactivity, int result) {
        // After result 0 the gender label is redrawn from iiLevel with the same mapping onCreate
        // uses. Other results only dismiss the wait dialog.
        ChatStore.dismissWaitDialog();
        if (result == 0) {
            int i = SessionManager.iiLevel;
            if (i == 0) {
                editactivity.tvGender.setText(R.string.gender_male);
            } else if (i == 1) {
                editactivity.tvGender.setText(R.string.gender_female);
            } else if (i == 2) {
                editactivity.tvGender.setText(R.string.gender_either);
            }
        }
    }

    public static void showProfileDialog(EditActivity editActivity, boolean refreshVerify) {
        // Optionally redraws the verify row, then shows the photo score dialog built from
        // SessionManager.asValue.
        if (refreshVerify) {
            editActivity.refreshVerifyStatus();
        }
        int as = SessionManager.asValue;
        new MyProfileActivity.PhotoScoreDialog(editActivity, as).show();
    }

    public static void onPhotoAction(EditActivity editactivity, int action) {
        // 0 starts the camera and 1 opens the media picker. Other actions are ignored.
        if (action == 0) {
            editactivity.imagePicker.requestCamera(true);
        } else if (action == 1) {
            editactivity.imagePicker.launchMediaPicker();
        }
    }

    public static void setDirtyAndRefreshMenu(EditActivity editActivity) {
        editActivity.dirty = true;
        editActivity.invalidateOptionsMenu();
    }

    public static void onSaveResult(EditActivity editActivity, Object r, boolean save) {
        ChatStore.dismissWaitDialog();
        // Success means r is a Boolean equal to true. Any other value, null included, counts as
        // failure.
        if ((r instanceof Boolean) && (Boolean) r) {
            if (save) {
                // On the save-and-exit path, a successful save returns result code 123 to the
                // caller and closes the screen.
                editActivity.setResult(123);
                editActivity.finish();
            } else {
                // Otherwise, when less than 259,200,000 ms have passed since the sVn timestamp,
                // the avatar_verifying flag is cleared and the verify row is redrawn.
                SharedPreferences prefs = editActivity.getSharedPreferences("rxs", 0);
                long now = System.currentTimeMillis();
                long lastUpdate = prefs.getLong("sVn", 0L);
                long gap = now - lastUpdate;
                if (gap < 259200000) { // less than 3 days
                    ChatPrefs.setAvatarVerifying(editActivity, false);
                    editActivity.refreshVerifyStatus();
                }
                // The score dialog needs a live window. A destroyed or finishing activity returns
                // here, which also skips the dirty reset below.
                if (editActivity.isDestroyed() || editActivity.isFinishing()) {
                    return;
                }
                int as = SessionManager.asValue;
                new MyProfileActivity.PhotoScoreDialog(editActivity, as).show();
            }
        } else {
            // On failure, the save-and-exit path still closes the screen.
            if (save) {
                editActivity.finish();
            }
        }
        // On every path that reaches this point, dirty is cleared and the Save item is hidden.
        editActivity.dirty = false;
        editActivity.invalidateOptionsMenu();
    }

    public static void uploadPhotoList(EditActivity editActivity, int resultCode, Object data) {
        // On result 0 the new photo (data.toString(), so data must be non-null) is combined with
        // at most the first 5 stored entries. With pendingFirstUpload set it goes first, otherwise
        // last. For example, 6 stored photos plus a new one send 5 + 1 = 6 entries. With no stored
        // photos, only the new one is sent. The list goes out as a PhotoListTask with EditCallback
        // code 0.
        if (resultCode == 0) {
            List<String> phoneList = SessionManager.phoneList;
            ArrayList<String> urlList;
            if (phoneList != null && phoneList.size() != 0) {
                urlList = new ArrayList<>(phoneList.size() + 1);
                for (int i2 = 0; i2 < Math.min(phoneList.size(), 5); i2++) {
                    String url = phoneList.get(i2);
                    urlList.add(url);
                }
                if (editActivity.pendingFirstUpload) {
                    urlList.add(0, data.toString());
                    editActivity.pendingFirstUpload = false;
                } else {
                    urlList.add(data.toString());
                }
            } else {
                urlList = new ArrayList<>(2);
                urlList.add(data.toString());
            }

            EditCallback callback = new EditCallback(editActivity, 0);
            SessionManager.executor.execute(new PhotoListTask(editActivity, urlList, callback, 1));
        } else {
            // On failure nothing is uploaded, and only a PositionScrollTask with -1 runs on the UI
            // thread.
            editActivity.runOnUiThread(new PositionScrollTask(editActivity, -1, 2));
        }

    }

    /** Picked-photo callback; DispatchRunnable2 checks the photo for a face, then the crop opens. */
    abstract static class PhotoPickHandler implements CameraPhotoHelper.PhotoCallback {
        final EditActivity activity;

        PhotoPickHandler(EditActivity activity) {
            this.activity = activity;
        }
    }

    /** Result callback of the verification screen; the no-face path hands it to EditDismissListener. */
    abstract static class MediaResultCallback implements ActivityResultCallback {
        final EditActivity activity;

        MediaResultCallback(EditActivity activity) {
            this.activity = activity;
        }
    }

    /** Result callback of the school screen; EditResultPoster reports back through it. */
    abstract static class SchoolResultCallback implements ActivityResultCallback {
        final EditActivity activity;

        SchoolResultCallback(EditActivity activity) {
            this.activity = activity;
        }
    }

    /** Decides, for a tapped photo slot, whether the add-photo chooser replaces the action sheet. */
    abstract static class ShowActionListener implements DraggableSquareView.OnShowActionDialogListener {
        final EditActivity activity;

        ShowActionListener(EditActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * One dialog class for three layouts chosen by choiceType: 1 add-photo, 2 verification photo,
     * 3 gender preference. Choices reach the ResultCallback as a code, and the callback may be
     * cleared to null.
     */
    public static final class ChoiceDialog extends Dialog {
        private final int choiceType;
        private ResultCallback callback;
        public ChoiceDialog(Context context, int choiceType, ResultCallback callback) {
            super(context);
            this.choiceType = choiceType;
            this.callback = callback;
        }
        /**
         * Reports code 0 before dismissing, so the callback runs while the dialog is still
         * showing. A cleared callback is skipped.
         */
        public static void dismissWithChoice(ChoiceDialog dialog) {
            if (dialog.callback != null) {
                dialog.callback.onResult(0, null);
            }
            dialog.dismiss();
        }
        /**
         * After clearing, both choice clicks and dismissWithChoice skip the callback.
         */
        public static void clearChoiceCallback(ChoiceDialog dialog) {
            dialog.callback = null;
        }
        public static void resetChoiceCallback(ChoiceDialog dialog) {
            dialog.callback = null;
        }

        static ResultCallback getChoiceCallback(ChoiceDialog dialog) {
            return dialog.callback;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Makes the window background transparent. The no-title feature has to be requested
            // before setContentView, which is why it comes first.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            requestWindowFeature(1);
            if (choiceType == 1) {
                setContentView(R.layout.dialog_add_photo);
            } else if (choiceType == 2) {
                setContentView(R.layout.dialog_add_photo_verification);
                // The verification layout's button2 goes to SettingsClickListener with code 2.
                findViewById(android.R.id.button2).setOnClickListener(new SettingsClickListener(this, 2));
            } else if (choiceType == 3) {
                setContentView(R.layout.dialog_gender_pereference);
                // Male, female and both report 0, 1 and 2, the same numbering that the iiLevel
                // labels use. Each choice dismisses the dialog after reporting.
                findViewById(R.id.male_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (ChoiceDialog.getChoiceCallback(ChoiceDialog.this) != null) {
                            ResultCallback cb = ChoiceDialog.getChoiceCallback(ChoiceDialog.this);
                            cb.onResult(0, null);
                        }
                        ChoiceDialog.this.dismiss();
                    }
                });
                findViewById(R.id.female_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (ChoiceDialog.getChoiceCallback(ChoiceDialog.this) != null) {
                            ResultCallback cb = ChoiceDialog.getChoiceCallback(ChoiceDialog.this);
                            cb.onResult(1, null);
                        }
                        ChoiceDialog.this.dismiss();
                    }
                });
                findViewById(R.id.both_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (ChoiceDialog.getChoiceCallback(ChoiceDialog.this) != null) {
                            ResultCallback cb = ChoiceDialog.getChoiceCallback(ChoiceDialog.this);
                            cb.onResult(2, null);
                        }
                        ChoiceDialog.this.dismiss();
                    }
                });
                setOnDismissListener(new DismissListener(this, 2));
                // Type 3 returns here, so it gets neither the button1 handler nor
                // EditDismissListener.
                return;
            }
            // Types 1 and 2 reach this point and share the button1 handler (CancelClickListener2
            // with code 7) and EditDismissListener.
            findViewById(android.R.id.button1).setOnClickListener(new CancelClickListener2(this, 7));
            setOnDismissListener(new EditDismissListener(this));
            return;
        }
    }

    /**
     * Name editor shown as a dialog. The name passed in argument n fills the field, and OK leads
     * to submitName through ConfirmClickListener.
     */
    public static class NameDialogFragment extends DialogFragment {
        private String initialName;

        public NameDialogFragment() {
            this.initialName = "";
        }

        /**
         * Trims the input. An empty result only dismisses. A name equal to initialName (for
         * example "Ann " against "Ann") also only dismisses. A different name is sent under key n
         * with EditResultHandler, but only when the host is an EditActivity.
         */
        public static void submitName(NameDialogFragment dialogFrag, EditText nameEditText) {
            String newName = nameEditText.getText().toString().trim();

            if (newName.length() <= 0) {
                dialogFrag.dismiss();
                return;
            }

            FragmentActivity activity = dialogFrag.getActivity();
            boolean nameChanged = !dialogFrag.initialName.equals(newName);

            if (nameChanged) {
                FragmentActivity hostActivity = dialogFrag.getActivity();
                if (hostActivity instanceof EditActivity) {
                    EditActivity host = (EditActivity) hostActivity;
                    HashMap<String, String> fields = new HashMap<>();
                    fields.put("n", newName);

                    ChatStore.showWaitDialog(host, R.string.show_uploading);
                    EditResultHandler cb = new EditResultHandler(host, newName);
                    ProfileUpdateRequest.sendProfileUpdate(host, fields, cb);
                }
            }
            // Exceptions from dismiss are swallowed, so they do not propagate after the request
            // has been sent.
            try { dialogFrag.dismiss(); } catch (Exception ignored) {}
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            View fragView = this.getView();
            EditText inputField = (EditText) fragView.findViewById(R.id.et);
            // Views exist by now because onCreateView inflated them. The field is single-line text
            // with sentence capitalisation, and an existing name is preselected so that typing
            // replaces it.
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

            if (!TextUtils.isEmpty(this.initialName)) {
                inputField.setText(this.initialName);
                inputField.selectAll();
            }

            fragView.findViewById(R.id.iv_icon).setBackgroundResource(R.drawable.img_points_big);
            fragView.findViewById(R.id.iv_banner).setBackgroundResource(R.drawable.alert_dialog_banner_bkg);
            fragView.findViewById(R.id.iv_banner_img).setBackgroundResource(R.drawable.alert_dialog_banner_img);
            TextView titleView = (TextView) fragView.findViewById(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.name);
            Button ok = (Button) fragView.findViewById(R.id.bt_action);
            ok.setText(R.string.ok);
            // OK goes to ConfirmClickListener with code 6 and the input field.
            ok.setOnClickListener(new ConfirmClickListener(this, 6, inputField));

            Dialog dialog = this.getDialog();
            // EditShowListener receives the field so it can act on it once the dialog is shown.
            dialog.setOnShowListener(new EditShowListener(this, inputField));
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (this.getArguments() != null) {
                // Without arguments initialName stays empty. That happens when the nickname was
                // empty.
                this.initialName = this.getArguments().getString("n", "");
            }
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
            Dialog dialog = this.getDialog();
            // No title is requested before the layout is inflated and becomes the dialog's
            // content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            return inflater.inflate(R.layout.custom_alert_builder_et, parent, false);
        }

        @Override
        public final void onStart() {
            // The window settings are applied in onStart, when the dialog window exists: 0.3 dim,
            // a transparent background and the keyboard shown on open.
            super.onStart();
            Dialog dialog = this.getDialog();
            if (dialog == null) return;

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.3F;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Birthday picker. A changed date is sent as millis and EditProfileCallback receives the new
     * age text.
     */
    public static class DatePickFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public final Dialog onCreateDialog(Bundle savedState) {
            long existingBirth = SessionManager.birthday;
            if (existingBirth == 0L) {
                // An unset birthday (0) starts the picker 365 * 19 = 6935 days before now.
                existingBirth = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(365L * 19);
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(existingBirth);
            int mode = this.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            int dialogTheme = android.R.style.Theme_Material_Light_Dialog;
            // Light Material dialog theme, except the device-default dark theme in night mode.
            switch (mode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    dialogTheme = android.R.style.Theme_Material_Light_Dialog;
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    dialogTheme = android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK;
                    break;
                default:
                    dialogTheme = android.R.style.Theme_Material_Light_Dialog;
                    break;
            }
            // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
            DatePickerDialog dateDialog = new DatePickerDialog(this.getActivity(), dialogTheme, this, cal.get(1), cal.get(2), cal.get(5));
            dateDialog.setTitle(R.string.hint_set_birthday);
            return dateDialog;
        }

        @Override
        public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            // Starting from the stored millis keeps its time of day. Picking the same date
            // therefore reproduces the same millis, and the method returns without a request.
            c.setTimeInMillis(SessionManager.birthday);
            c.set(year, month, dayOfMonth);
            long existingBirth = SessionManager.birthday;
            long newTimeInMillis = c.getTimeInMillis();
            if (newTimeInMillis == existingBirth) {
                return;
            }

            FragmentActivity activityCtx = this.getActivity();
            // Only an EditActivity host sends the update. Any other host drops the change.
            if (!(activityCtx instanceof EditActivity)) {
                return;
            }


            EditActivity targetActivity = (EditActivity) activityCtx;
            long pickedDate = c.getTimeInMillis();
            // The age text and the millis are computed from the new date before the request and
            // handed to EditProfileCallback. bir carries the millis as a decimal string.
            String ageInfo = "" + AppUtils.getAge(pickedDate);
            HashMap<String, String> updateParams = new HashMap<>();
            updateParams.put("bir", "" + pickedDate);

            ChatStore.showWaitDialog(targetActivity, R.string.show_uploading);
            EditProfileCallback profileCb = new EditProfileCallback(targetActivity, ageInfo, pickedDate);
            ProfileUpdateRequest.sendProfileUpdate(targetActivity, updateParams, profileCb);
        }
    }
}

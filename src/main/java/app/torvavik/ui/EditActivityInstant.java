/*
 * Profile-editing screen. onCreate reads the cached profile from SessionManager2 and fills the
 * rows for photos, verification, gender preference, name, age, zodiac, school and six hobby
 * categories, then wires each row to a dialog or a launched screen. Each field edit posts only
 * that field through UpdateProfileRequest.postProfile behind a wait dialog, and the static on...
 * methods report results back to refresh rows and dismiss that dialog. Photo changes are the
 * exception: touches on the square view set changed, which shows a Save item that uploads the slot
 * list through PhotoListTask. onCreate schedules at most one of three first-run guides, and later
 * guides are chained from dismiss listeners.
 */
package app.torvavik.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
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
import com.velbetro.sayhi.crop.PositionScrollTask;

import common.customview.dragsquareimage.DraggablePresenterImpl;
import common.customview.dragsquareimage.DraggableSquareView;

import api.BaseRequest;
import api.PhotoListTask;
import api.UpdateProfileRequest;

import app.callbacks.ActivityFinishDialogListener;
import app.callbacks.ConsumeTouchListener2;
import app.callbacks.DialogDismissListener;
import app.callbacks.DialogShowListener;
import app.callbacks.DismissDispatcher;
import app.callbacks.TypedResultHandler;
import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatProfileCache;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.dialog.CancelClickListener2;
import app.listeners.DialogClickDispatcher;
import app.listeners.DispatchClickListener;
import app.listeners2.SaveCallback;
import app.photoeditor.tools.ToolClickListener;
import app.chat.ActivityNavigator;
import app.chat.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivityInstant extends SwipeActionBarActivity {
	public static final int DEFAULT_MODE;
	static {
		DEFAULT_MODE = 0;
	}
	/**
	 * Row arrow icons; onCreate swaps all ten to the right-to-left drawable when the layout
	 * direction is RTL.
	 */
	private ImageView genderArrow, ageArrow,nameArrow,
	schoolArrow,sportArrow,movieArrow,foodArrow,travelArrow,characterArrow,musicArrow;
	/**
	 * Placeholder text per hobby category plus the school value; populateFlow shows a category's
	 * placeholder only when that category has no items.
	 */
	private TextView schoolValueTv,sportStartTv,travelStartTv,foodStartTv,characterStartTv,filmStartTv,musicStartTv;
	private RelativeLayout schoolRl,genderPreferRl, ageRl,nameRl,verifyRl;
	/**
	 * Self reference, used as the Context inside anonymous listeners where this would be the
	 * listener.
	 */
	private EditActivityInstant activity;
	/**
	 * Drives the Save item in onPrepareOptionsMenu; set by square-view touches and markChanged,
	 * cleared in onProfileSaved.
	 */
	private boolean changed = false;
	/**
	 * Tag containers, one per hobby category; populateFlow clears and rebuilds them.
	 */
	private SimpleFlowLayoutInstant sportFlow,travelFlow,foodFlow,characterFlow,filmFlow,musicFlow;
	private DraggablePresenterImpl presenter;
	private DraggableSquareView squareView;
	private TextView genderPreferTv,ageTv,nameTv,starTv;
	/**
	 * Category id (1 to 6) to selected tags, parsed from SessionManager2.hobbies; each hobby row
	 * hands the current array to the picker, and setHobbies lets result callbacks replace it.
	 */
	private SparseArray<String[]> hobbies;
	private ScrollView scrollView;
	/**
	 * Computed once in onCreate from the parsed hobbies, so the hobby guide decision does not see
	 * hobbies added later on this screen.
	 */
	private boolean hasHobbies;
	// 下面开始 guide 代码
	private boolean showPhotoGuide;
	private boolean showVerifyGuide;
	private boolean showHobbyGuide;
	/**
	 * True from the moment a guide is scheduled until clearGuideActive; while set, back key and
	 * back callback skip confirmExit.
	 */
	private boolean guideActive;
	/**
	 * Posted with a 200 ms delay in onCreate; PhotoGuideRunnable then runs PhotoGuideStep through
	 * runOnUiThread.
	 */
	private Runnable photoGuideTask = new PhotoGuideRunnable(this);
	/**
	 * Same pattern as the photo task: the posted runnable forwards to showVerifyGuide through
	 * runOnUiThread, which runs it at once when already on the UI thread.
	 */
	private Runnable verifyGuideTask = new Runnable(){

		@Override
		public void run() {
			Runnable showGuide = new Runnable() {
				@Override
				public void run() {
					showVerifyGuide();
				}
			};
			EditActivityInstant.this.runOnUiThread(showGuide);
		}
	};
	/**
	 * Posted in onCreate or reached through the guide chain; forwards to showHobbyGuide on the UI
	 * thread.
	 */
	private Runnable hobbyGuideTask = new Runnable(){

		@Override
		public void run() {
			Runnable showGuide = new Runnable() {
				@Override
				public void run() {
					showHobbyGuide();
				}
			};
			EditActivityInstant.this.runOnUiThread(showGuide);
		}
	};
	// guide 代码结束
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_instant);
		
		// Light status bar style in day mode and dark in night mode; an undefined night mode
		// leaves the style untouched.
		switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
		case Configuration.UI_MODE_NIGHT_NO:
			AppUtils.setStatusBarStyle(this, true);
			break;
		case Configuration.UI_MODE_NIGHT_YES:
			AppUtils.setStatusBarStyle(this, false);
			break;
		}
		// On API 33 and later the same guard is registered with the back dispatcher; while a guide
		// is showing, the enabled callback takes the back event and does nothing.
		if(Build.VERSION.SDK_INT>=33) {
			OnBackPressedCallback callback = new OnBackPressedCallback(true) {

				@Override
				public void handleOnBackPressed() {
					if(!guideActive) {
						confirmExit();
					}
				}
				
			};
			getOnBackPressedDispatcher().addCallback(this, callback);
		}
		// School result: compares the returned "addschool" with SessionManager2.userValues,
		// treating null as empty on both sides, so null versus "" posts nothing. A real change
		// posts the raw value under "uv" and EditResultCallback receives it to update the row.
		schoolLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new EditTask(this) {
			@Override
			public void onActivityResult(ActivityResult o){
				Intent data = o.getData();
				if(o.getResultCode()==RESULT_OK && data!=null) {
					String oldSchool = SessionManager2.userValues;
					if (oldSchool == null) {
						oldSchool = "";
					}
					String school = data.getStringExtra("addschool");
					String newSchool = school;
					if (newSchool == null) {
						newSchool = "";
					}
					if (!oldSchool.equals(newSchool)) {
						final HashMap<String, String> params = new HashMap<>();
						params.put("uv", school);
						ChatStore.showWaitDialog(EditActivityInstant.this, R.string.show_uploading);
						UpdateProfileRequest.postProfile(EditActivityInstant.this, params, new EditResultCallback(this, school));
					}
				}	
			}
		});
		// Hobby result: "type" is the category id (-1 when missing) and "d" the chosen tags.
		// Unchanged selections return before any upload: equal sizes with every new tag present in
		// the old list, e.g. old {a, b} and new {b, a}, or both empty.
		hobbyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			
			@Override
			public void onActivityResult(ActivityResult o) {
				Intent data = o.getData();
				if (o.getResultCode() != RESULT_OK || data == null) return;
				int categoryId = data.getIntExtra("type", -1);
				String[] selected = data.getStringArrayExtra("d");
				SparseArray<String[]> arrays = new SparseArray<>();
				arrays.put(categoryId, selected);

				String[] hobbiesOfThisCategory = hobbies.get(categoryId);
				// A category with no saved array or no result array counts as size 0.
				final int oldSize = hobbiesOfThisCategory == null? 0:hobbiesOfThisCategory.length;
				final int newSize = selected == null? 0:selected.length;
				if (oldSize == newSize) {
					if (oldSize == 0) return;
					final List<String> oldList = Arrays.asList(hobbiesOfThisCategory);
					boolean none = true;
					for (String s : selected) {
						if (!oldList.contains(s)) {
							none = false; break;
						}
					}
					if (none) return;
				}
				// The wait dialog goes up only once a change is confirmed; EditInstantCallback
				// carries the category id so the result can be applied to that category.
				ChatStore.showWaitDialog(EditActivityInstant.this, R.string.show_uploading);
				EditInstantCallback callable = new EditInstantCallback(EditActivityInstant.this, categoryId);
				HashMap<String, String> params = new HashMap<>(2);
				// merge the changed category into the saved hobbies and send them all as JSON
				SparseArray<String[]> merged = ChatProfileCache.parseGroups(SessionManager2.hobbies);
				for (int i = 0; i < arrays.size(); i++) {
					merged.put(arrays.keyAt(i), arrays.valueAt(i));
				}
				JSONObject json = new JSONObject();
				for (int i = 0; i < merged.size(); i++) {
					int key = merged.keyAt(i);
					String[] values = merged.get(key);
					// Null or empty categories are left out of the JSON, so clearing a category
					// drops its key; e.g. merged {1: [a], 3: []} is sent as {"1":["a"]}.
					if (values != null && values.length > 0) {
						JSONArray jsonArray = new JSONArray();
						for (String value : values) {
							jsonArray.put(value);
						}
						try {
							json.put(String.valueOf(key), jsonArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				params.put("hob", json.toString());
				UpdateProfileRequest.postProfile(EditActivityInstant.this, params, callable);
			}
		});
		activity = this;
		// Parsed before the guide checks, because hasHobbies below depends on it.
		hobbies = ChatProfileCache.parseGroups(SessionManager2.hobbies);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		showPhotoGuide = activity.getSharedPreferences("iPG", 0).getBoolean("isShownPhoto", true);
		showVerifyGuide = activity.getSharedPreferences("iSG",0).getBoolean("isShownVerify", true);
		showHobbyGuide = activity.getSharedPreferences("iSH",0).getBoolean("isShownHobby",true);
		// start of guide判断
		sportStartTv = (TextView) findViewById(R.id.sport_start_tv);
		filmStartTv = (TextView) findViewById(R.id.film_start_tv);
		foodStartTv = (TextView) findViewById(R.id.food_start_tv);
		travelStartTv = (TextView) findViewById(R.id.travel_start_tv);
		characterStartTv = (TextView) findViewById(R.id.character_start_tv);
		musicStartTv = (TextView) findViewById(R.id.music_start_tv);
		if(hobbies.size()==0){
			hasHobbies = false;
		}else{
			hasHobbies = true;
		}
		// Picks the first guide that applies: photo when at most one photo is cached, else verify
		// when the verification check fails, else hobby when no hobbies exist. Only one is
		// scheduled here; the 200 ms delay gives the first layout pass time to run before the
		// guide reads view sizes and positions.
		if(showPhotoGuide && SessionManager2.phoneList != null && SessionManager2.phoneList.size() <= 1){
			new Handler().postDelayed(photoGuideTask, 200L);
			guideActive = true;
		}else if(showVerifyGuide && !ChatMessageUtils.hasBit4(ChatStore.lastUpdate)){// 没验证
			new Handler().postDelayed(verifyGuideTask, 200L);
			guideActive = true;	
		}else if(showHobbyGuide && !hasHobbies){
			new Handler().postDelayed(hobbyGuideTask, 200L);
			guideActive = true;
		}
		// end of guide判断
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_edit);
		setSupportActionBar(toolBar);
		// setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(R.string.profile);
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
		
		if(AppUtils.isRtlLayout(this)){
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
		squareView = (DraggableSquareView) findViewById(R.id.drag_square);
		// The presenter tracks slot images; its getImageUrls feeds both the unsaved-change check
		// and the upload.
		presenter = new DraggablePresenterImpl(this, squareView);
		this.runOnUiThread(new PositionScrollTask(this, 0, 3));
		// Only deletion uploads at once, with finish false; additions and edits wait for the Save
		// item.
		squareView.setImageChangesListener(new DraggableSquareView.ImageChangesListener() {
			@Override
			public void onImageAdded(String imageUri, int position) {}
			@Override
			public void onImageEdited(String imageUri, int position) {}
			@Override
			public void onImageDeleted(String imageUri, int position) {
				uploadProfile(false);
			}
		});
		// On finger up or cancel the changed flag is recomputed from the slots and the menu
		// redrawn; returning false leaves the touch to the square view so dragging still works.
		squareView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP ||
						event.getAction() == MotionEvent.ACTION_CANCEL) {
					boolean isAdded = hasUnsavedChanges();
					if (isAdded) {
						changed = true;
						invalidateOptionsMenu();
					}else {
						changed = false;
						invalidateOptionsMenu();
					}
				}
				return false;
			}
		});

		// 验证Ui
		verifyRl = (RelativeLayout) findViewById(R.id.verify_rl);
		verifyRl.setOnClickListener(new CancelClickListener2(EditActivityInstant.this, 8));
		refreshVerifyStatus();
		genderPreferRl = (RelativeLayout) findViewById(R.id.gender_perefer_rl);
		genderPreferTv = (TextView) findViewById(R.id.gender_perefer_tv);
		// idType codes 0, 1 and 2 match the values GenderPreferenceDialog reports; any other value
		// leaves the text as laid out.
		switch(SessionManager2.idType){
		case 0:
			genderPreferTv.setText(R.string.gender_male);
			break;
		case 1:
			genderPreferTv.setText(R.string.gender_female);
			break;
		case 2:
			genderPreferTv.setText(R.string.gender_either);
			break;
		}
		genderPreferRl.setOnClickListener(new DispatchClickListener(this, 6));
		nameRl = (RelativeLayout) findViewById(R.id.name_rl);
		nameTv  = (TextView) findViewById(R.id.name_tv);
		nameTv.setText(SessionManager2.nickname);
		// The current nickname goes in as "n" only when non-empty; the fragment then defaults to
		// "" and compares against it on save.
		nameRl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String currentName = SessionManager2.nickname;
				NameEditDialogFragment dialog = new NameEditDialogFragment();
				if(!TextUtils.isEmpty(currentName)){
					Bundle bundle = new Bundle();
					bundle.putString("n", currentName);
					dialog.setArguments(bundle);
				}
				dialog.show(getSupportFragmentManager(), "SetNameDialogFragment");
			}
		});
		TextView genderTv = (TextView) findViewById(R.id.gender_tv);
		// Display only: the gender row gets no click listener, and accessLevel values other than 0
		// and 1 leave its text unset.
		switch (SessionManager2.accessLevel) {
		case 0:
			genderTv.setText(R.string.gender_male);
			break;
		case 1:
			genderTv.setText(R.string.gender_female);
			break;
		}
		ageRl = (RelativeLayout) findViewById(R.id.age_rl);
		ageTv = (TextView) findViewById(R.id.age_tv);
		long birthday = SessionManager2.birthday;
		String age = "" + AppUtils.getAge(birthday);
		ageTv.setText(age);
		ageRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BirthdayPickerFragment df = new BirthdayPickerFragment();
				df.show(getSupportFragmentManager(), "DatePickFragment");
			}
		});
		starTv = (TextView) findViewById(R.id.star_tv);
		// A birthday of 0 is treated as unset, so no zodiac name is shown.
		if (birthday != 0L) {
			starTv.setText(AppUtils.getZodiacName(this, birthday));
		}
		sportFlow = (SimpleFlowLayoutInstant) findViewById(R.id.likesport_sf);
		RelativeLayout likesportRL = (RelativeLayout) findViewById(R.id.likesport_rl);
		// Each hobby row launches SetHobbyActivityInstant with "type" set to its category id and
		// "d" set to the current tags, which is null for an empty category.
		likesportRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SetHobbyActivityInstant.class);
				intent.putExtra("d", hobbies.get(1));
				intent.putExtra("type", 1);
				hobbyLauncher.launch(intent);
			}
		});
		musicFlow = (SimpleFlowLayoutInstant) findViewById(R.id.likemusic_sf);
		RelativeLayout likemusicRL = (RelativeLayout) findViewById(R.id.likemusic_rl);
		likemusicRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SetHobbyActivityInstant.class);
				intent.putExtra("d", hobbies.get(6));
				intent.putExtra("type", 6);
				hobbyLauncher.launch(intent);
			}
		});
		foodFlow = (SimpleFlowLayoutInstant) findViewById(R.id.likefood_sf);
		RelativeLayout likefoodRL = (RelativeLayout) findViewById(R.id.likefood_rl);
		likefoodRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SetHobbyActivityInstant.class);
				intent.putExtra("d", hobbies.get(3));
				intent.putExtra("type", 3);
				hobbyLauncher.launch(intent);
			}
		});
		filmFlow = (SimpleFlowLayoutInstant) findViewById(R.id.likefilm_sf);
		RelativeLayout likefilmRL = (RelativeLayout) findViewById(R.id.likefilm_rl);
		likefilmRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SetHobbyActivityInstant.class);
				intent.putExtra("d", hobbies.get(5));
				intent.putExtra("type", 5);
				hobbyLauncher.launch(intent);
			}
		});
		characterFlow = (SimpleFlowLayoutInstant) findViewById(R.id.likecharacter_sf);
		RelativeLayout likecharacterRL = (RelativeLayout) findViewById(R.id.likecharacter_rl);
		likecharacterRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SetHobbyActivityInstant.class);
				intent.putExtra("d", hobbies.get(4));
				intent.putExtra("type", 4);
				hobbyLauncher.launch(intent);
			}
		});
		travelFlow = (SimpleFlowLayoutInstant) findViewById(R.id.liketravel_sf);
		RelativeLayout liketravelRL = (RelativeLayout) findViewById(R.id.liketravel_rl);
		liketravelRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SetHobbyActivityInstant.class);
				intent.putExtra("d", hobbies.get(2));
				intent.putExtra("type", 2);
				hobbyLauncher.launch(intent);
			}
		});
		schoolRl = (RelativeLayout) findViewById(R.id.school_rl);
		schoolValueTv = (TextView) findViewById(R.id.addschool_start_tv);
		String userValues = SessionManager2.userValues;
		if (userValues != null) {
			schoolValueTv.setText(userValues);
		}
		schoolRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The current school is passed only when the row shows non-empty text.
				if (schoolValueTv.getText().toString().length() != 0) {
					intent.putExtra("currentMyschool", schoolValueTv.getText().toString());
				}
				intent.setClass(activity, AddSchoolActivityInstant.class);
				schoolLauncher.launch(intent);
			}
		});
		// Categories outside 1 to 6 are ignored by populateFlow.
		for (int i = 0; i < hobbies.size(); i++) {
			final int key = hobbies.keyAt(i);
			populateFlow(key, Arrays.asList(hobbies.get(key)));
		}
	}

	/** Result callback of the school screen; EditResultCallback reports back through it. */
	abstract static class EditTask implements ActivityResultCallback<ActivityResult> {
		final EditActivityInstant activity;

		EditTask(EditActivityInstant activity) {
			this.activity = activity;
		}
	}

	/**
	 * Static accessors let package callback classes reach private views and the hobby map through
	 * the activity they hold.
	 */
	static TextView getSchoolTv(EditActivityInstant activity) {
		return activity.schoolValueTv;
	}

	static TextView getNameTv(EditActivityInstant activity) {
		return activity.nameTv;
	}

	static TextView getAgeTv(EditActivityInstant activity) {
		return activity.ageTv;
	}

	static TextView getStarTv(EditActivityInstant activity) {
		return activity.starTv;
	}

	static SparseArray<String[]> getHobbies(EditActivityInstant activity) {
		return activity.hobbies;
	}

	static void setHobbies(EditActivityInstant activity, SparseArray<String[]> hobbies) {
		activity.hobbies = hobbies;
	}

	/**
	 * Read by PhotoGuideDismissListener to continue the guide chain.
	 */
	boolean getShowVerifyGuide() {
		return showVerifyGuide;
	}

	boolean getShowHobbyGuide() {
		return showHobbyGuide;
	}

	boolean getHasHobbies() {
		return hasHobbies;
	}

	/**
	 * Called when the last guide in the chain is dismissed, which lets back handling call
	 * confirmExit again.
	 */
	void clearGuideActive() {
		guideActive = false;
	}

	/**
	 * Scrolls to the bottom, since child height minus viewport height is the largest scroll
	 * offset; e.g. 3000 minus 1800 scrolls to 1200. It then shows the hobby overlay with a
	 * direction-matched arrow and wires the got-it button to HobbyHintDismissListener.
	 */
	void showHobbyGuide(){
		int viewHeight = ((LinearLayout)EditActivityInstant.this.findViewById(R.id.scrollView_child_ll)).getMeasuredHeight();
		int scrollViewHeight = scrollView.getHeight();
		final int screenHeight = viewHeight-scrollViewHeight;
		scrollView.smoothScrollTo(0, screenHeight);
		final RelativeLayout rlGuide = (RelativeLayout) EditActivityInstant.this.findViewById(R.id.hobby_ll_guide_total);
		final ImageView arrowView = (ImageView) EditActivityInstant.this.findViewById(R.id.guide_arrowdown_hobby);
		if(AppUtils.isRtlLayout(activity)){
			arrowView.setBackground(activity.getResources().getDrawable(R.drawable.guide_arrowdown_rtl));
		}else{
			arrowView.setBackground(activity.getResources().getDrawable(R.drawable.guide_arrowdown3x));
		}
		rlGuide.setVisibility(View.VISIBLE);
		rlGuide.setOnTouchListener(new ConsumeTouchListener2());
		EditActivityInstant.this.findViewById(R.id.gotit_btn_hobby).setOnClickListener(new HobbyHintDismissListener(this, rlGuide));
	}
	/**
	 * Scrolls by half the screen height, then places the highlight at the verify row's screen
	 * position minus that amount; e.g. screen 2000 gives 1000, and a row top of 1400 gives a top
	 * margin of 400. The position is read right after the smooth scroll is requested, so the
	 * offset is subtracted by hand.
	 */
	void showVerifyGuide(){
		int screenHeight = AppUtils.getScreenSize(this)[1]/2;
		scrollView.smoothScrollTo(0, screenHeight);
		int verifyLoc[] = new int[2];
		verifyRl.getLocationOnScreen(verifyLoc);
		int top = verifyLoc[1];
		int left = verifyLoc[0];
		// This local verifyRl is the guide highlight and shadows the row field read just above.
		RelativeLayout verifyRl = (RelativeLayout) findViewById(R.id.verify_rl_guide);
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) verifyRl.getLayoutParams();
		rlParams.setMargins(left, top-screenHeight, 0, 0);
		verifyRl.setLayoutParams(rlParams);
		final RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.verify_rl_guide_total);
		rlTotal.setVisibility(View.VISIBLE);
		rlTotal.setOnTouchListener(new ConsumeTouchListener2());
		findViewById(R.id.gotit_btn).setOnClickListener(new ViewClickListenerHolder(this, rlTotal));
	}
	// guide部分结束
	private void confirmExit() {
		if (hasUnsavedChanges()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.quit_without_saving);
			builder.setPositiveButton(R.string.save, new DialogClickDispatcher(this, 3));
			builder.setNegativeButton(R.string.show_save_ask_no, new ActivityFinishDialogListener(this, 1));
			builder.show();
		}else {
			ActivityNavigator.closeActivity(this, false);
		}
	}
	// photo editor part starts
	private boolean hasUnsavedChanges() {
		boolean isAdded = false;
		SparseArray<String> urisAfterSave = presenter.getImageUrls();
		ArrayList<String> savedUris = new ArrayList<>();
		for (int i=0; i<urisAfterSave.size(); i++) {
			if (urisAfterSave.get(urisAfterSave.keyAt(i)) != null) 
				savedUris.add(urisAfterSave.get(urisAfterSave.keyAt(i)));
		}
		List<String> savedList = SessionManager2.phoneList;
		for (int j=0; j<savedUris.size(); j++) {
			if (savedList == null || j >= savedList.size() ||
					!("https://images.example/filters:quality(50)/ma/"+
					savedList.get(j)).equals(savedUris.get(j))) 
				isAdded = true;
		}
		return isAdded;
	}

	/**
	 * Sends the base file names of all filled slots in slot order, skipping empty names; the wait
	 * dialog is up before the precondition check, and the task runs on SessionManager2.executor.
	 */
	private void uploadProfile(final boolean finish) {
		SparseArray<String> urisAfterSave = presenter.getImageUrls();
		ArrayList<String> savedFileUniqueIDs = new ArrayList<>(urisAfterSave.size());
		for (int i=0; i<urisAfterSave.size(); i++) {
			String fileID = ChatMessageUtils.getBaseFileName(urisAfterSave.valueAt(i));
			if (!TextUtils.isEmpty(fileID)) savedFileUniqueIDs.add(fileID);
		}
		ChatStore.showWaitDialog(this, R.string.please_wait);
		// finish travels in the SaveCallback, and onProfileSaved takes the same flag and closes
		// the screen when it is true.
		SaveCallback callback = new SaveCallback(this, finish);
		if (!BaseRequest.checkPreconditions(this, callback)) return;
		SessionManager2.executor.execute(new PhotoListTask(this, savedFileUniqueIDs, callback, 0));
	}

	// photo editor part ends
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.dialog_out);
	}
	
	/**
	 * Both launchers are registered in onCreate, before the activity starts, as
	 * registerForActivityResult requires.
	 */
	private ActivityResultLauncher<Intent> schoolLauncher, hobbyLauncher;

	/**
	 * Three states in priority order: verified text when the verification check passes,
	 * in-progress text when "avatar_verifying" is set in "rxs", otherwise the verify icon.
	 */
	private void refreshVerifyStatus() {
		ImageView ivVerify = (ImageView) findViewById(R.id.verify_iv);
		TextView tvVerifyStatus = (TextView) findViewById(R.id.tv_verify_status);
		if (ChatMessageUtils.hasBit4(ChatStore.lastUpdate)) {
			ivVerify.setVisibility(View.GONE);
			tvVerifyStatus.setVisibility(View.VISIBLE);
			tvVerifyStatus.setText(R.string.avatar_verified);
		}
		else if (getSharedPreferences("rxs", 0).getBoolean("avatar_verifying", false)) {
			ivVerify.setVisibility(View.GONE);
			tvVerifyStatus.setVisibility(View.VISIBLE);
			tvVerifyStatus.setText(R.string.in_progress);
		}
		else {
			ivVerify.setVisibility(View.VISIBLE);
			tvVerifyStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * ret 0 means success: slots are refilled from the cached list up to the smaller of slot count
	 * and list size; e.g. 6 slots and 4 photos refill slots 0 to 3 and leave the rest. Any other
	 * ret shows an error toast.
	 */
	public static void onPhotosUpdated(EditActivityInstant instant, int ret) {
		ChatStore.dismissWaitDialog();
		if (ret == 0) {
			List<String> list = SessionManager2.phoneList;
			if (list != null) {
				for (int i = 0; i < Math.min(instant.squareView.getImageSetSize(), list.size()); i++) {
					instant.squareView.fillItemImage(i, ChatMessageUtils.buildFilterUrl(list.get(i)), true);
				}
			}
		} else {
			AppUtils.showShortToastRes(instant, R.string.error_try_later);
		}
	}

	/**
	 * On success the row text is rebuilt from the updated idType; on failure only the wait dialog
	 * is dismissed.
	 */
	public static void onGenderPreferenceUpdated(EditActivityInstant instant, int ret) {
		ChatStore.dismissWaitDialog();
		if (ret == 0) {
			switch (SessionManager2.idType) {
			case 0:
				instant.genderPreferTv.setText(R.string.gender_male);
				break;
			case 1:
				instant.genderPreferTv.setText(R.string.gender_female);
				break;
			case 2:
				instant.genderPreferTv.setText(R.string.gender_either);
				break;
			}
		}
	}

	/**
	 * A Boolean true result with finish returns result code 123 and closes. Without finish, a
	 * "sVn" time within three days clears the verifying flag and refreshes the row, then the photo
	 * score dialog shows unless the activity is going away, in which case it returns before
	 * changed is reset. A failed save with finish still closes, without a result code.
	 */
	public static void onProfileSaved(EditActivityInstant instant, Object result, boolean finish) {
		ChatStore.dismissWaitDialog();
		if (result instanceof Boolean && (Boolean) result) {
			if (finish) {
				instant.setResult(123);
				instant.finish();
			} else {
				// "sVn" set within the last three days
				if (System.currentTimeMillis() - instant.getSharedPreferences("rxs", 0).getLong("sVn", 0L) < 259200000L) {
					ChatPrefs.setAvatarVerifying(instant, false);
					instant.refreshVerifyStatus();
				}
				if (instant.isDestroyed() || instant.isFinishing()) {
					return;
				}
				new MyProfileActivityInstant.PhotoScoreDialog(instant, SessionManager2.accountStatus).show();
			}
		} else if (finish) {
			instant.finish();
		}
		instant.changed = false;
		instant.invalidateOptionsMenu();
	}

	/**
	 * Dismisses the confirm dialog first, then uploads with finish true so the screen closes once
	 * the save result arrives.
	 */
	public static void onSaveConfirmed(EditActivityInstant instant, DialogInterface dialog) {
		dialog.dismiss();
		instant.uploadProfile(true);
	}

	/**
	 * The dialog reports 0, 1 or 2 through the TypedResultHandler.
	 */
	public static void showGenderPreferenceDialog(EditActivityInstant instant) {
		new GenderPreferenceDialog(instant.activity, new TypedResultHandler(instant, 0)).show();
	}

	public static void markChanged(EditActivityInstant activity) {
		activity.changed = true;
		activity.invalidateOptionsMenu();
	}
	/**
	 * When a guide is active the back key returns false without calling super, so confirmExit is
	 * not reached.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!guideActive){
				confirmExit();
				return true;
			}
			return false;	
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Item id 1 is the Save item added in onPrepareOptionsMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			confirmExit();
			return true;
		} else if (item.getItemId() == 1) {
			uploadProfile(false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps a category id to its container and placeholder; unknown ids return with nothing
	 * changed. Existing tags are cleared first, and an empty list shows the placeholder. Each item
	 * becomes a trimmed tag, e.g. " golf " shows as "golf", with 2 dp margins from one shared
	 * params object and 20 dp by 5 dp padding.
	 */
	public void populateFlow(int hobbyIndex, List<String> items) {
		ViewGroup container = null;
		View startTv = null;
		if (hobbyIndex == 1) { // sport
			container = sportFlow;
			startTv = sportStartTv;
		} else if (hobbyIndex == 2) { // travel
			container = travelFlow;
			startTv = travelStartTv;
		} else if (hobbyIndex == 3) { // food
			container = foodFlow;
			startTv = foodStartTv;
		} else if (hobbyIndex == 4) { // character
			container = characterFlow;
			startTv = characterStartTv;
		} else if (hobbyIndex == 5) { // film
			container = filmFlow;
			startTv = filmStartTv;
		} else if (hobbyIndex == 6) { // music
			container = musicFlow;
			startTv = musicStartTv;
		}
		if (container == null || startTv == null) return;
		container.removeAllViews();
		if (items == null || items.size() == 0) {
			startTv.setVisibility(View.VISIBLE);
			return;
		}
		ViewGroup.MarginLayoutParams layoutparams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = AppUtils.dpToPx(activity, 2);
		layoutparams.leftMargin = margin;
		layoutparams.rightMargin = margin;
		layoutparams.topMargin = margin;
		layoutparams.bottomMargin = margin;
		for (int count = 0; count < items.size(); count++) {
			startTv.setVisibility(View.GONE);
			String string = items.get(count);
			TextView tag = new TextView(this);
			tag.setText(string.trim());
			tag.setBackground(getResources().getDrawable(R.drawable.tagtv_bkg));
			int hor = AppUtils.dpToPx(activity, 20);
			int ver = AppUtils.dpToPx(activity, 5);
			tag.setPadding(hor, ver, hor, ver);
			tag.setTextSize(14F);
			container.addView(tag, layoutparams);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Adds the Save item with id 1, the id onOptionsItemSelected matches; it is visible only
		// while changed is true.
		MenuItem saveSearch = menu.add(0, 1, 0, R.string.save);
		saveSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (changed) {
			saveSearch.setVisible(true);
		} else {
			saveSearch.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Name editor dialog; name holds the nickname passed as "n", or "" when none was passed, and
	 * saveName compares against it.
	 */
	public static class NameEditDialogFragment extends DialogFragment {
		private String name;
		public NameEditDialogFragment() {
			name = "";
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				name = getArguments().getString("n", ""); 
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			Dialog dialog = getDialog();
			// The title feature is dropped before the layout is inflated.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			return inflater.inflate(R.layout.custom_alert_builder_et, container, false);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			View v = getView();
			EditText et = (EditText) v.findViewById(R.id.et);
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			// The current name is preselected so typing replaces it.
			if (!TextUtils.isEmpty(name)) {
				et.setText(name);
				et.selectAll();
			}
			View view = v.findViewById(R.id.iv_icon);
			view.setBackgroundResource(R.drawable.img_points_big);
			view = v.findViewById(R.id.iv_banner);
			view.setBackgroundResource(R.drawable.alert_dialog_banner_bkg);
			view = v.findViewById(R.id.iv_banner_img);
			view.setBackgroundResource(R.drawable.alert_dialog_banner_img);
			final TextView tv_title = (TextView) v.findViewById(R.id.title);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.name);

			Button bt = (Button)v.findViewById(R.id.bt_action);
			bt.setText(R.string.ok);
			bt.setOnClickListener(new ToolClickListener(this, 4, et));
			getDialog().setOnShowListener(new DialogShowListener(this, et));
		}

		@Override
		public void onStart() {
			super.onStart();
			if (getDialog() == null) {
				return;
			}
			// Light dim of 0.3, a transparent window background so only the inflated layout shows,
			// and the keyboard requested visible.
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.dimAmount = 0.3F;
			window.setAttributes(attributes);
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		/**
		 * Input is trimmed; empty input only dismisses. A name equal to the stored one also posts
		 * nothing, e.g. stored "Ann" and input " Ann ". A changed name goes to the host's
		 * nameRename when the host is EditActivityInstant. Exceptions from dismiss are swallowed.
		 */
		public static void saveName(NameEditDialogFragment fragment, EditText edittext) {
			String input = edittext.getText().toString().trim();
			if (input.length() > 0) {
				fragment.getActivity();
				if (!fragment.name.equals(input)) {
					final FragmentActivity activity = fragment.getActivity();
					if (activity instanceof EditActivityInstant) {
						((EditActivityInstant)activity).nameRename(input);
					}
				}
				try {
					fragment.dismiss();
				} catch (Exception e) { }
			} else {
				fragment.dismiss();
			}
		}
	}

	/**
	 * Posts the new nickname under "n"; EditInstantStringCallback receives it to update the row.
	 */
	private void nameRename(String nickaneNew){
		final HashMap<String, String> params = new HashMap<>();
		params.put("n", nickaneNew);
		ChatStore.showWaitDialog(this, R.string.show_uploading);
		UpdateProfileRequest.postProfile(this, params, new EditInstantStringCallback(this, nickaneNew));
	}

	/**
	 * Posts the birthday as a millisecond string under "bir"; the age is computed here and handed
	 * to the callback with the birthday.
	 */
	private void birthdayReset(long birthday){
		String age = "" + AppUtils.getAge(birthday);
		final HashMap<String, String> params = new HashMap<>();
		params.put("bir", "" + birthday);
		ChatStore.showWaitDialog(this, R.string.show_uploading);
		UpdateProfileRequest.postProfile(this, params, new EditInstantPathCallback(this, age, birthday));
	}

	public static class BirthdayPickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
		public BirthdayPickerFragment() {
			super();
		}
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState){
			// An unset birthday of 0 opens the picker at a fixed offset before the current time.
			long birthday = SessionManager2.birthday;
			if(birthday == 0L)
				birthday = System.currentTimeMillis() - 599184000000L;

			Calendar calendar = Calendar.getInstance();//will get current time
			calendar.setTimeInMillis(birthday);

			// Create a new instance of DatePickerDialog and return it
			int style;
			// Dark device theme in night mode; every other mode uses the light Material dialog.
			int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			switch(mode){
			case Configuration.UI_MODE_NIGHT_YES:
				style = android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK;
				break;
			default:
				style = android.R.style.Theme_Material_Light_Dialog;
				break;
			}
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), style, this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			dialog.setTitle(R.string.hint_set_birthday);
			return dialog;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar calendar = Calendar.getInstance();
			// Only the date is set; the hour, minute, second and millisecond of the saved birthday
			// are kept, so confirming the saved date posts nothing.
			calendar.setTimeInMillis(SessionManager2.birthday);
			calendar.set(year, month, day);
			if (calendar.getTimeInMillis() != SessionManager2.birthday) {
				final FragmentActivity activity = getActivity();
				if (activity instanceof EditActivityInstant) {
					((EditActivityInstant)activity).birthdayReset(calendar.getTimeInMillis());
				}
			}
		}
	}

	/**
	 * dialogType is fixed at 3 by the only constructor, so onCreate inflates the three-choice
	 * layout. Choices report 0, 1 or 2 through the listener and then dismiss; once releaseListener
	 * or clearListener has nulled it, choices only dismiss.
	 */
	public static class GenderPreferenceDialog extends Dialog {
		private TypedResultHandler listener;
		private final int dialogType;
		public GenderPreferenceDialog(EditActivityInstant ctx, TypedResultHandler listener) {
			super(ctx);
			dialogType = 3;
			this.listener = listener;
		}

		public static void releaseListener(GenderPreferenceDialog dialog) {
			dialog.listener = null;
		}

		public static void onDefaultButtonClicked(GenderPreferenceDialog dialog) {
			TypedResultHandler listener = dialog.listener;
			if (listener != null) {
				listener.onResult(0, null);
			}
			dialog.dismiss();
		}

		public static void clearListener(GenderPreferenceDialog dialog) {
			dialog.listener = null;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature must come before setContentView, which the case 3 branch calls
			// after it.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			switch(dialogType){
			case 1:
			case 2:
			default:
				findViewById(android.R.id.button1).setOnClickListener(new DispatchClickListener(this, 7));
				setOnDismissListener(new DismissDispatcher(this, 0));
				break;
			case 3:
				setContentView(R.layout.dialog_gender_pereference);
				View male = findViewById(R.id.male_tv);
				male.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onResult(0, null);
						}
						dismiss();
					}
				});
				View female = findViewById(R.id.female_tv);
				female.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onResult(1, null);
						}
						dismiss();
					}
				});
				View both = findViewById(R.id.both_tv);
				both.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onResult(2, null);
						}
						dismiss();
					}
				});
				setOnDismissListener(new DialogDismissListener(this));
			}
		}
	}
}

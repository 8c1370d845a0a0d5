/*
 * Match celebration screen that reads the matched user's id and photo path from the intent, clears
 * that user's notification, loads the photo and slides several images in with animators.
 * playSmileAnimation moves the left smile to a given offset, swaps both halves for the combined
 * smile and then starts the spark animation. The chat and keep-swiping buttons get their own
 * listeners. When the matched profile is stored locally, typed text or a keyboard picture can
 * start the chat directly. Static accessors expose private fields to other classes in the package,
 * and finish always plays the dialog_out exit animation.
 */
package app.torvavik.ui;

import app.ads.ServerUrls;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import common.customview.MyEditText;
import common.customview.SparkAnimView;

import api.InputContentCallback;
import app.ads.NotificationHelper;
import app.ads.UserProfileLoader;
import app.callbacks.DialogClickListener;
import app.chat.ChatStarter;
import app.chat.GreetingLoader;
import promo.ChatUser;

public class GotMatchActivity extends AppCompatActivity {

	private String userId;
	private TextView toChatButton;
	private TextView swipingButton;

	private String photoPath;

	private ImageView matchPhoto;
	private SparkAnimView flashView;

	private int slideOffset;
	
	private ImageView smileLeft;
	private ImageView smileRight;
	private ImageView smileBoth;

	private ImageView getImage;
	private ImageView torvavikImage;
	
	/**
	 * Static, so it holds the width read by the most recent instance and is visible to other
	 * classes.
	 */
	public static int screenWidth;

	private GotMatchActivity self;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_gotmatch);

		getWindowManager().getDefaultDisplay().getHeight();
		// Width of the default display in pixels, used as the start and end points of the slide
		// animations.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		self = this;

		Intent intent = getIntent();

		// "app.torvavik.dt" is the matched user's id, and "app.torvavik.dt2" is the photo path
		// appended to the image base URL.
		userId = intent.getStringExtra("app.torvavik.dt");
		photoPath = intent.getStringExtra("app.torvavik.dt2");

		intent.getLongExtra("app.torvavik.dt3", 0L);

		if (intent.hasExtra("app.torvavik.dt4")) {
			intent.getStringExtra("app.torvavik.dt4");
		}

		// Removes any notification tied to this user id.
		NotificationHelper.cancelNotification(this, userId);

		matchPhoto = findViewById(R.id.match_photo_iv);

		final String CF_FRONT_URL = ServerUrls.matchPhotoUrl;
		String imageUrl = CF_FRONT_URL + photoPath;
		// ImageLoadListener receives the outcome of this image request.
		Glide.with(matchPhoto).load(imageUrl)
		 .listener(new ImageLoadListener(this, 0))
		 .into(matchPhoto);

		flashView = findViewById(R.id.flashView);
		smileLeft = findViewById(R.id.iv_smile_left);
		smileRight = findViewById(R.id.iv_smile_right);
		smileBoth = findViewById(R.id.smile_both);
		
		// Global layout callbacks run after views are measured and positioned, so
		// GotMatchLayoutListener sees smileLeft's real geometry.
		smileLeft.getViewTreeObserver().addOnGlobalLayoutListener(new GotMatchLayoutListener(this));

		// The target X is half the screen width minus 4 dp rounded to pixels. For example, a 1080
		// px width at density 2.75 gives 4*2.75+0.5 = 11.5, cast to 11, so 540 - 11 = 529.
		int destination = (screenWidth / 2 - (int) (4 * self.getResources().getDisplayMetrics().density + 0.5f));
		AnimatorSet smileRightSet = new AnimatorSet();
		smileRight.setVisibility(View.VISIBLE);
		// Starts 200 px past the right edge, so the image enters from off screen.
		ObjectAnimator smileRightAnimator = ObjectAnimator.ofFloat(smileRight, "translationX", (screenWidth + 200), destination);
		smileRightSet.setDuration(500);
		// Anticipate pulls slightly backwards before moving forward.
		smileRightSet.setInterpolator(new AnticipateInterpolator());
		smileRightSet.play(smileRightAnimator);
		smileRightSet.setTarget(smileRight);
		smileRightSet.start();

		getImage = findViewById(R.id.iv_get);
		torvavikImage = findViewById(R.id.iv_torvavik);
		
		AnimatorSet getImageSet = new AnimatorSet();
		getImage.setVisibility(View.VISIBLE);
		// Slides in from 1000 px left of its layout position; AnticipateOvershoot also passes the
		// end point and then settles back.
		ObjectAnimator getImageAnimator = ObjectAnimator.ofFloat(getImage, "translationX", (-1000), 0);
		getImageSet.setInterpolator(new AnticipateOvershootInterpolator());
		getImageSet.setDuration(500);
		getImageSet.playTogether(getImageAnimator);
		getImageSet.setTarget(getImage);
		getImageSet.start();
		
		AnimatorSet torvavikImageSet = new AnimatorSet();
		torvavikImage.setVisibility(View.VISIBLE);
		// Enters from the right like smileRight, but stops at its own layout position (0).
		ObjectAnimator torvavikImageAnimator = ObjectAnimator.ofFloat(torvavikImage, "translationX", (screenWidth + 200), 0);
		torvavikImageSet.setInterpolator(new AnticipateOvershootInterpolator());
		torvavikImageSet.setDuration(500);
		torvavikImageSet.playTogether(torvavikImageAnimator);
		torvavikImageSet.setTarget(torvavikImage);
		torvavikImageSet.start();

		toChatButton = findViewById(R.id.tochat_btn);
		swipingButton = findViewById(R.id.swiping_btn);

		toChatButton.setOnClickListener(new GotMatchChatClickListener(this));
		swipingButton.setOnClickListener(new GotMatchCloseListener(this));

		final MyEditText et = findViewById(R.id.et);

		ChatUser user = UserProfileLoader.queryProfile(this, userId);

		// Without a locally stored profile, neither the send button nor keyboard picture input is
		// wired.
		if (user != null) {

			View btSend = findViewById(R.id.bt_send);
			btSend.setOnClickListener(new DialogClickListener(this, et, user, 0));
			
			// A picture from the keyboard goes out as the first message, like text from the send button.
			p4.ResultCallback cb = (code, data) -> runOnUiThread(() -> {
				ChatStarter.startChat(GotMatchActivity.this, user, (String) data);
				finishAfterTransition();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			});
			et.setKeyBoardInputCallbackListener(new InputContentCallback(this, cb));
		}

		// Runs whether or not the profile was found, and the edit text is handed to the callback.
		GreetingLoader.pickGreeting(this, new com.facebook.login.m_2(this, 6,  et));

	} // END onCreate

	/**
	 * from is the left smile's final translationX; the slide starts 200 px left of its layout
	 * position.
	 */
	public final void playSmileAnimation(int from) {
		AnimatorSet smileLeftSet = new AnimatorSet();
		smileLeft.setVisibility(View.VISIBLE);
		ObjectAnimator smileLeftAnimatorX = ObjectAnimator.ofFloat(smileLeft, "translationX", (-200), from);
		ObjectAnimator smileLeftAnimatorY = ObjectAnimator.ofFloat(smileLeft, "scaleX", 1, 0.9f, 1);
		smileLeftAnimatorX.setTarget(smileLeft);
		smileLeftAnimatorX.setDuration(400);
		smileLeftAnimatorY.setStartDelay(400);
		smileLeftAnimatorY.setDuration(100);
		// setTarget moves this scale pulse onto the combined smile instead of smileLeft.
		smileLeftAnimatorY.setTarget(smileBoth);
		// When the slide ends, both halves are hidden and the combined smile takes their place.
		smileLeftAnimatorX.addListener(new AnimatorListenerAdapter() {

					@Override
					public final void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						smileLeft.setVisibility(View.INVISIBLE);
						smileRight.setVisibility(View.INVISIBLE);
						smileBoth.setVisibility(View.VISIBLE);
					}
				});
		smileLeftSet.setDuration(500);
		smileLeftSet.setInterpolator(new AnticipateInterpolator());
		smileLeftSet.playTogether(smileLeftAnimatorX, smileLeftAnimatorY);
		smileLeftSet.start();
		// Added after start(), yet it still receives the end of this run; the spark animation
		// starts only once every animation in the set has ended.
		smileLeftSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public final void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						flashView.setAnimator(new SparkAnimView.LoadingAnimFindCard(GotMatchActivity.this));
					}
				});
	}

	/**
	 * These static accessors let other classes in this package read smileLeft, the self reference
	 * and the user id, and read or write slideOffset.
	 */
	static ImageView getSmileLeft(GotMatchActivity a) {
		return a.smileLeft;
	}

	static void setSlideOffset(GotMatchActivity a, int offset) {
		a.slideOffset = offset;
	}

	static int getSlideOffset(GotMatchActivity a) {
		return a.slideOffset;
	}

	static GotMatchActivity getSelf(GotMatchActivity a) {
		return a.self;
	}

	static String getUserId(GotMatchActivity a) {
		return a.userId;
	}

	@Override
	public final void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.dialog_out);
	}
}

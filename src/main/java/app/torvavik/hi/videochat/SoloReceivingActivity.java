/*
 * Shows the incoming-call screen, even over the lock screen. It loads the caller's cached profile
 * from dt3, plays the default ringtone and starts a 30-second timeout held in a ViewModel whose
 * LiveData is observed by CallStateObserver. Answering starts MoxiActivity with the call extras
 * under request code 201, and this screen finishes when that returns. Declining, a timeout, or a
 * remote-cancel broadcast matching the caller ends the screen, and each of these stops the
 * ringtone. The static callHandledElsewhere flag is shared by all instances: it is set on answer
 * and cleared when the answered call returns, and while it is set, a new instance only updates the
 * notification and closes.
 */
package app.torvavik.hi.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.torvavik.hi.R;
import app.torvavik.ui.TrackingInstant;

import callflow.AnswerClickListener;
import callflow.CallStateObserver;
import callflow.DeclineClickListener;

import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.ads.UserProfileLoader;

import com.bumptech.glide.Glide;


import java.util.Timer;
import java.util.TimerTask;


import promo.ChatUser;

import notification.CallNotificationHelper;

import app.chat.AppUtils;

public class SoloReceivingActivity extends AppCompatActivity {
    private Ringtone ringtone = null;
    private ChatUser callInfo;
    private String callerInfo;
    private boolean isVideoCall = true;
    /**
     * Static, so it outlives this instance and is seen by the next incoming-call screen; reset
     * only in onActivityResult for code 201.
     */
    public static boolean callHandledElsewhere;
    private Uri mediaUri;
    private String remoteUserId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The video-chat module ships inside the app here, so there is no split to install into
        // this context.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 201 is the answered call in MoxiActivity returning. Clearing the flag lets later
        // incoming calls display again.
        if (requestCode == 201) {
            try {
                callHandledElsewhere = false;
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // These window flags let the screen appear over the keyguard and wake the display, and
        // keep it on while ringing.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();
        // Picks the full layout when the device is not interactive, such as when the screen was
        // off.
        if (isScreenOn) {
            setContentView(R.layout.activity_solo_receiving);
        } else {
            setContentView(R.layout.activity_solo_receiving_full);
        }

        Intent intent = getIntent();
        ChatUser callInfo = null;
        String userInfo = intent.getStringExtra("app.torvavik.dt3");
        if (userInfo!=null && userInfo.length()>0){
            callInfo = UserProfileLoader.getCachedProfile(getContentResolver(), userInfo);
        }
        this.callInfo = callInfo;
        
        // With no cached profile the screen closes at once. Returning here also skips the
        // notification cancel at the end.
        if (callInfo == null) {
            AppUtils.showShortToastRes(this, app.torvavik.hi.R.string.error_feature_not_supported);
            finish();
            return;
        } else {
            if (!TextUtils.isEmpty(callInfo.avatar)) {
                ImageView iv_icon = findViewById(R.id.iv_icon);
                Glide.with(this).load(ChatMessageUtils.buildFilterUrl(callInfo.avatar)).into(iv_icon);
            }

            ((TextView) findViewById(R.id.tv_name)).setText(callInfo.getDisplayName());

            View layout_frame = findViewById(R.id.layout_frame);
            View viewParent = (View)layout_frame.getParent();
            final View frame = layout_frame;
            viewParent.setOnTouchListener(new ScrollTouchListener(viewParent, frame));

            callerInfo = getIntent().getStringExtra("app.torvavik.dt2");
            mediaUri = (Uri) getIntent().getParcelableExtra("app.torvavik.dt4");

            // While another call is active, this marks the new call's notification with status 1
            // and closes. callerInfo must have at least four comma fields; field 3 is the call id.
            if (callHandledElsewhere) {
                CallNotificationHelper.update(
                    this, 
                    callerInfo.split(",")[3], 
                    CallNotificationHelper.CALL_TYPE, 
                    1
                );
                
                finish();
                return;
            }

            try {
                // With callerInfo "a,b,42,c9,v" this gives a video call and remoteUserId "c9". If
                // parsing fails, isVideoCall keeps its default of true and remoteUserId stays
                // null, so no remote cancel can match.
                isVideoCall = callerInfo.split(",")[4].equalsIgnoreCase("v");
                remoteUserId = callerInfo.split(",")[3];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ViewModelProvider returns the same instance for this activity, including across
            // configuration changes, so acceptCall cancels the same timer observed here.
            CallTimeoutViewModel viewModel = new ViewModelProvider(this).get(CallTimeoutViewModel.class);

            viewModel.getTimeoutLiveData().observe(this, new CallStateObserver(this, 0));

            TextView tv_call_status = findViewById(R.id.tv_call_status);
            tv_call_status.setText(isVideoCall ? app.torvavik.hi.R.string.call_video : app.torvavik.hi.R.string.call_audio);

            TrackingInstant.loadFlagIcon(this, tv_call_status, callInfo.getCode(), true);

            findViewById(R.id.bt_answer).setOnClickListener(new AnswerClickListener(this));
            findViewById(R.id.bt_decline).setOnClickListener(new DeclineClickListener(this));

            if (ringtone ==  null) {
                try {
                    // A missing or failing ringtone is printed and ignored; the screen still works
                    // silently.
                    Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
                    final Ringtone r = RingtoneManager.getRingtone(this, uri);
                    ringtone = r;
                    if (r!=null) {
                        r.play();
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            // A dt extra answers or declines at once by clicking the button, so it follows the
            // same listener path as a user tap.
            if (getIntent().hasExtra("app.torvavik.dt")) {
                if (getIntent().getBooleanExtra("app.torvavik.dt", false)) {
                    findViewById(R.id.bt_answer).performClick();
                } else {
                    findViewById(R.id.bt_decline).performClick();
                }
            }
        }

        // Clears all of this app's posted notifications, including the incoming-call one, once the
        // screen is showing.
        NotificationManagerCompat.from(this).cancelAll();
    }

    public static void acceptCall(SoloReceivingActivity activity) {
        Intent intent = new Intent(activity, MoxiActivity.class);
        // MoxiActivity reads dt as its tieId, so the caller's display name travels in that role.
        intent.putExtra("app.torvavik.dt", activity.callInfo.getDisplayName());
        // Built as "userId_type" because MoxiActivity splits dt3 on "_" and parses the second part
        // as an int.
        intent.putExtra("app.torvavik.dt3", activity.callInfo.userId + "_" + activity.callInfo.type);
        intent.putExtra("app.torvavik.dt4", activity.isVideoCall);
        // Setting dt5 makes MoxiActivity take the answered-call path, using fields 2 and 3 of this
        // string.
        intent.putExtra("app.torvavik.dt5", activity.callerInfo);
        // MoxiActivity keeps only the text after the first comma, which is the avatar.
        intent.putExtra("app.torvavik.dt8", ChatPrefs.getHiNo(activity) + "," + activity.callInfo.avatar);
        intent.putExtra("app.torvavik.dt9", activity.mediaUri);
        // Set before launching, so a second incoming-call screen created during this call closes
        // itself.
        callHandledElsewhere = true;
        CallTimeoutViewModel viewModel = new ViewModelProvider(activity).get(CallTimeoutViewModel.class);
        // Stops the 30-second timer so an answered call does not close this screen, and with it
        // the result path that clears the flag.
        viewModel.cancelTimeout();
        activity.startActivityForResult(intent, 201);

        // Stop ringtone
        if (activity.ringtone != null) {
            activity.ringtone.stop();
            activity.ringtone = null;
        }
    }

    /**
     * Acts only on TRUE; the initial FALSE value delivered when observation starts does nothing.
     */
    public static void finishOnTimeout(SoloReceivingActivity activity, Boolean timeout) {
        if (timeout) {
            if (activity.ringtone != null) {
                activity.ringtone.stop();
                activity.ringtone = null;
            }
            activity.finish();
        }
    }

    public static void declineCall(SoloReceivingActivity activity) {
        String callId = activity.callerInfo.split(",")[3];
        // Marks the call's notification with status 0, while the handled-elsewhere path in
        // onCreate uses 1.
        CallNotificationHelper.update(activity, callId, CallNotificationHelper.CALL_TYPE, 0);
        
        // Records the declined call in ChatStore with type 5 against the caller and the media URI
        // from dt4.
        ChatStore.updateNoteByType(
            activity.getContentResolver(),
            activity.callInfo.userId,
            activity.isVideoCall,
            5,
            activity.mediaUri,
            null
        );
        activity.finish();
        
        if (activity.ringtone != null) {
            activity.ringtone.stop();
            activity.ringtone = null;
        }
    }

    /**
     * Holds the ring timeout so it survives configuration changes. Its LiveData starts FALSE and
     * turns TRUE after 30 seconds unless cancelTimeout or onCleared cancels the timer first.
     */
    public static final class CallTimeoutViewModel extends ViewModel {
        private final MutableLiveData<Boolean> timeoutState = new MutableLiveData<>();
        private final Timer timeoutTimer;
        
        {
            // Runs on construction, which happens on the main thread through ViewModelProvider, so
            // setValue is allowed here.
            timeoutState.setValue(Boolean.FALSE);
            // Signal a timeout after 30 seconds
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own background thread, so postValue is
                    // needed to hand the value to the main thread.
                    timeoutState.postValue(Boolean.TRUE);
                }
            }, 30000L);
        }
        
        @Override
        protected void onCleared() {
            // Cancelling ends the Timer's thread when the owning activity is finished for good.
            timeoutTimer.cancel();
        }
        
        /**
         * Cancelling twice is harmless. Once cancelled, this Timer cannot schedule again.
         */
        public void cancelTimeout() {
            timeoutTimer.cancel();
        }

        public LiveData<Boolean> getTimeoutLiveData() {
            return timeoutState;
        }
    }

    @Override
    protected void onDestroy() {
        // Covers every path that ends the screen, including ones where finish was called before
        // the ringtone was stopped.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        super.onDestroy();
    }
    
    private final BroadcastReceiver remoteCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String action = intent.getAction();
                if (action.equals("ya.friend.remotecel")) {
                    // Remote user canceled the call
                    String remoteUserId = intent.getStringExtra("app.torvavik.dt");
                    // Only a cancel from the current caller ends this screen; a null dt throws and
                    // is caught below.
                    if (remoteUserId.equals(SoloReceivingActivity.this.remoteUserId)) {
                        // Records the caller's cancel in ChatStore with type 1 before the screen
                        // closes.
                        ChatStore.updateNoteByType(
                            getContentResolver(),
                            callInfo.userId,
                            isVideoCall,
                            1,
                            mediaUri,
                            null
                        );
                        
                        if (ringtone != null) {
                            ringtone.stop();
                            ringtone = null;
                        }
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final IntentFilter remoteCancelFilter = new IntentFilter() {{
        addAction("ya.friend.remotecel");
    }};
    @Override
    protected void onPause() {
        // The receiver is live only between onResume and onPause, so a cancel sent while the
        // screen is paused is not seen here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteCancelReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteCancelReceiver, remoteCancelFilter);
    }
}

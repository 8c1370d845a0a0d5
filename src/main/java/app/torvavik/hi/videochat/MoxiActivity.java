/*
 * Starts an outgoing call, or joins an answered incoming one, from intent extras, then hands off
 * to MoxiChatActivity. onCreate stores the launching intent and registers the camera and audio
 * permission launchers. When a dt3 extra is present, it first asks for Bluetooth connect
 * permission where needed, then calls checkCallPermissions, which requests camera and/or audio
 * before startCall runs. startCall either opens the chat screen at once for an answered call, or
 * dials on a background executor and leaves the outcome to handleCallResult. When the chat screen
 * or the settings screen returns, the activity finishes; a local broadcast receiver, live between
 * onStart and onStop, ends it early on rejection or a busy reply.
 */
package app.torvavik.hi.videochat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.torvavik.hi.R;

import app.ads.ResultCallback;

import callflow.BluetoothPermissionResultHandler;
import callflow.CallStartTask;

import api.BaseRequest;
import app.ads.ChatStore;
import app.ads.SessionManager;
import calls.CallSessionController;

import common.customview.CustomAlertBuilderNew;

import dialer.CallDialer;


import promo.ChatUser;

import org.json.JSONObject;

import app.chat.AppUtils;

/**
 * Never calls setContentView; all of its work runs through permission callbacks, startCall, dialog
 * actions and the broadcast receiver.
 */
public class MoxiActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int NONE = 0;
    /**
     * The launching intent, copied in onCreate. It is null before then, so startCall and
     * checkCallPermissions must only run after onCreate.
     */
    private Intent intent;

    // Permission launchers
    private ActivityResultLauncher<String> audioPermissionLauncher;
    /**
     * Both launchers are null until onCreate registers them; the camera callback chains into the
     * audio launcher, so a video call may show two permission prompts in turn.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher;

    /**
     * Reads the call parameters from the stored intent. If the dt5 extra exists, this is an
     * answered incoming call and the chat screen opens at once. Otherwise it dials the remote user
     * and waits for a result. Nothing happens without a dt3 extra.
     */
    private void startCall() {
        Intent intent = this.intent;
        if (intent.hasExtra("app.torvavik.dt10")) {
            String phones = intent.getStringExtra("app.torvavik.dt10");
            phones.indexOf(",");
        }
        String tieId;
        String remoteUserId;
        String callerInfo;
        String avatarUrl = "";
        boolean hasChat = false;

        if (intent.hasExtra("app.torvavik.dt3")) {
            String info = intent.getStringExtra("app.torvavik.dt3");
            // dt3 must hold "userId_type", as SoloReceivingActivity.acceptCall builds it; for
            // example "u7_2" gives remoteUserId "u7" and type 2.
            final String[] userInfo = info.split("_");
            remoteUserId = userInfo[0];
            tieId = TextUtils.isEmpty(intent.getStringExtra("app.torvavik.dt")) ? "" : intent.getStringExtra("app.torvavik.dt");
            // A missing "_" or a non-numeric second part throws here, outside the try block.
            ChatUser callSession = new ChatUser(Integer.parseInt(userInfo[1]), remoteUserId, tieId);
            callSession.setUpdateTime(1L);

            try {
                if (intent.hasExtra("app.torvavik.dt8")) {
                    callerInfo = intent.getStringExtra("app.torvavik.dt8");
                    // Keeps the text after the first comma, so "hiNo,pic.png" yields "pic.png".
                    // With no comma, indexOf gives -1 and the whole string is kept. A null extra
                    // throws inside the try and is only printed.
                    avatarUrl = callerInfo.substring(callerInfo.indexOf(",") + 1);
                    callSession.setAvatarUrl(avatarUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isVideoCall = intent.getBooleanExtra("app.torvavik.dt4", false);
            if (intent.hasExtra("app.torvavik.dt7")) {
                // Boolean.valueOf is true only for the text "true" in any case; null or any other
                // text gives false.
                hasChat = Boolean.valueOf(intent.getStringExtra("app.torvavik.dt7"));
            }
            if (intent.hasExtra("app.torvavik.dt5")) {
                String calleeInfo = intent.getStringExtra("app.torvavik.dt5");
                // dt5 needs at least four comma fields: field 3 is the call id and field 2,
                // prefixed with "-", becomes the call time. For "a,b,42,c9" that gives callId "c9"
                // and callTime "-42".
                String[] calleeParts = calleeInfo.split(",");
                final String callId = calleeParts[3];
                String callTime = "-" + calleeParts[2];
                final Uri callHistoryUri  = (Uri) intent.getParcelableExtra("app.torvavik.dt9");
                openChatActivity(tieId, remoteUserId, callSession.avatar, callId, isVideoCall, hasChat, callTime, callHistoryUri);
            } else {
                // Paired with CallSessionController.reset, which handleCallResult and the reject
                // and busy broadcasts call.
                CallSessionController.prepare(this);
                ResultCallback callback = new CallStartTask(this, callSession, isVideoCall, tieId, remoteUserId, hasChat);
                if (BaseRequest.checkPreconditions(this, callback)) {
                    // Dialing runs on the background executor, and only after
                    // BaseRequest.checkPreconditions returns true. The outcome goes to the
                    // CallStartTask callback.
                    SessionManager.executor.execute(() -> {
                        CallDialer.dial(MoxiActivity.this,
                            remoteUserId,
                            isVideoCall,
                            callback);
                    });
                }
            }
        }
    }

    /**
     * Handles a dial outcome. Result 0 expects resultData to be a JSONObject with the call id
     * under "d" and a timestamp under "ts"; it records the call in ChatStore, then opens the chat
     * screen. Any other result shows a toast and finishes. A cast or JSON failure is caught and
     * printed, and then the activity stays open.
     */
    public static void handleCallResult(int result, MoxiActivity activity, ChatUser callSession, Object resultData, String tieId, String remoteUserId, boolean isVideoCall, boolean hasChat) {
        try {
            // Runs first on every outcome, so session state is cleared even when the JSON read
            // below throws.
            CallSessionController.reset();
            if (result == 0) {
                JSONObject json = (JSONObject)resultData;
                String callId = json.getString("d");
                // The same timestamp serves as the history entry time and, with a "-" prefix, as
                // the callTime passed to the chat screen.
                long ts = json.getLong("ts");

                // Create call history entry
                Uri callHistoryUri = ChatStore.updateNoteByType(
                    activity.getContentResolver(),
                    callSession.userId,
                    isVideoCall,
                    3,
                    ts,
                    null
                );

                // Call successful, start chat activity with the call ID
                activity.openChatActivity(
                    tieId,
                    remoteUserId,
                    callSession.avatar,
                    callId,
                    isVideoCall,
                    hasChat,
                    "-" + ts, // callTime
                    callHistoryUri
                );
            } else if (result == 201) {
                // Caller not in callee's friend list
                AppUtils.showShortToastRes(activity, R.string.error_not_in_user_friend_list);
                activity.finish();
            } else {
                AppUtils.showShortToast(activity, "ERROR:" + result);
                // Any result other than 0 or 201 shows its raw number, e.g. "ERROR:500".
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry points that forward to private instance methods, so code outside this class can
     * resume the call flow.
     */
    public static void requestCallPermissions(MoxiActivity activity) {
        activity.checkCallPermissions();
    }

    /**
     * Package-private accessors for the launchers; they return null before onCreate has run.
     */
    static ActivityResultLauncher<String> getAudioPermissionLauncher(MoxiActivity activity) {
        return activity.audioPermissionLauncher;
    }

    static ActivityResultLauncher<String> getCameraPermissionLauncher(MoxiActivity activity) {
        return activity.cameraPermissionLauncher;
    }

    static void startCallAfterPermission(MoxiActivity activity) {
        activity.startCall();
    }

    /**
     * Starts MoxiChatActivity only when hasChat is false. When it is true, nothing is launched and
     * this activity stays open.
     */
    private void openChatActivity(String tieId, String remoteUserId, String avatarUrl, String callId, boolean isVideoCall,
                                  boolean hasChat, String callTime, Uri callHistoryUri) {
        if (!hasChat) {
            Intent intent = new Intent(this, MoxiChatActivity.class);
            intent.putExtra("app.torvavik.dt2", callId);
            intent.putExtra("app.torvavik.dt4", isVideoCall);
            intent.putExtra("app.torvavik.dt5", tieId);
            intent.putExtra("app.torvavik.dt6", avatarUrl);
            // True when this activity was opened to answer a call (dt5 set). It picks the last
            // field of callInfo: 0 when answering, 3 when dialing.
            boolean answeredIncoming = getIntent().hasExtra("app.torvavik.dt5");
            // For callTime "-42", remote user "u7" and an answered call, this builds "-42,u7,0".
            String callInfo = callTime + "," + remoteUserId + "," + (answeredIncoming ? 0 : 3);
            intent.putExtra("app.torvavik.dt7", callInfo);
            intent.putExtra("app.torvavik.dt8", callHistoryUri);
            // Request code 119 makes onActivityResult finish this activity when the chat screen
            // returns.
            startActivityForResult(intent, 119);
        }
    }

    /**
     * For a video call it asks for the camera first and audio second, then the camera callback
     * asks for audio. An audio call asks only for audio. startCall runs once nothing is missing.
     * Below API 23 no runtime check happens and startCall runs directly.
     */
    private void checkCallPermissions() {
        if (intent.getBooleanExtra("app.torvavik.dt4", false)) {
            // Video call - need both camera and audio permissions
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else {
                // Permissions already granted
                startCall();
            }
        } else {
            // Audio call - only need audio permission
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else {
                // Permission already granted
                startCall();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The video-chat module ships inside the app here, so there is no split to install into
        // this context.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 is the app-settings screen opened from a permission dialog, and 119 is the chat
        // screen. Both end this activity, whatever the result code.
        if (requestCode == 2 || requestCode == 119) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, false);
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Intent intent = getIntent();
        // Stored before the launchers and the permission check below, because startCall and
        // checkCallPermissions read this field.
        this.intent = intent;

        // Register permission launchers
        audioPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted.equals(true)) {
                    MoxiActivity.startCallAfterPermission(this);
                } else {
                    // Permission denied
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);

                    // After a denial, a false rationale flag means the system will not show the
                    // prompt again, so only the app settings screen can grant it.
                    if (!shouldShowRationale) {
                        // User selected "Don't ask again" - show settings dialog
                        CustomAlertBuilderNew builder = new CustomAlertBuilderNew(this, 0)
                                .setTopIcon(R.drawable.img_rise_big)
                                .setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img);
                        builder.setCancelable(false)
                                .setTitle(R.string.notice)
                                .setMessage(getString(R.string.permission_record_audio_set_in_settings));
                        final AlertDialog ad = builder.show();
                        // Set the listener
                        builder.setOnActionListener(android.R.string.ok, d -> {
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            // Opens this app's system settings page; returning from it with code 2
                            // finishes the activity, so the call is not retried automatically.
                            startActivityForResult(intent1, 2);
                            ad.dismiss();
                        });
                        builder.setOnActionCancelListener(android.R.string.cancel, d -> {
                            // Declining to open settings ends the call attempt.
                            finish();
                            ad.dismiss();
                        });
                    } else {
                        // Permission denied but not permanently - show rationale
                        CustomAlertBuilderNew builder = new CustomAlertBuilderNew(this, 1)
                                .setTopIcon(R.drawable.img_rise_big)
                                .setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img);
                        builder.setCancelable(false)
                                .setTitle(R.string.notice)
                                .setMessage(getString(R.string.permission_record_audio_explain));
                        AlertDialog ad = builder.show();
                        // Set the listener
                        builder.setOnActionListener(android.R.string.ok, (d) -> {
                            // Request permission again
                            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                            ad.dismiss();
                        });

                    }
                }
            }
        );

        cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted.equals(true)) {
                    // Camera permission granted, now check audio
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        MoxiActivity.getAudioPermissionLauncher(this).launch(Manifest.permission.RECORD_AUDIO);
                    } else {
                        // Both permissions granted
                        MoxiActivity.startCallAfterPermission(this);
                    }
                } else {
                    // Permission denied
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

                    if (!shouldShowRationale) {
                        // User selected "Don't ask again" - show settings dialog
                        CustomAlertBuilderNew builder = new CustomAlertBuilderNew(this, 0)
                                .setTopIcon(R.drawable.img_rise_big)
                                .setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img);
                        builder.setCancelable(false)
                                .setTitle(R.string.notice)
                                .setMessage(getString(R.string.permission_camera_set_in_settings));
                        final AlertDialog ad = builder.show();
                        // Set the listener
                        builder.setOnActionListener(android.R.string.ok, d -> {
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivityForResult(intent1, 2);
                            ad.dismiss();
                        });
                        builder.setOnActionCancelListener(android.R.string.cancel, d -> {
                            finish();
                            ad.dismiss();
                        });
                    } else {
                        // Permission denied but not permanently - show rationale
                        CustomAlertBuilderNew builder = new CustomAlertBuilderNew(this, 1)
                                .setTopIcon(R.drawable.img_rise_big)
                                .setBanner(R.drawable.alert_dialog_banner_bkg, R.drawable.alert_dialog_banner_img);
                        builder.setCancelable(false)
                                .setTitle(R.string.notice)
                                .setMessage(getString(R.string.permission_camera_explain));
                        final AlertDialog ad = builder.show();
                        // Set the listener
                        builder.setOnActionListener(android.R.string.ok, (d) -> {
                            // Request permission again
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                            ad.dismiss();
                        });

                    }
                }
            }
        );

        // Without dt3 no permission flow or call starts, and the activity stays open with nothing
        // to do.
        if (intent.hasExtra("app.torvavik.dt3")) {
            // BLUETOOTH_CONNECT is a runtime permission only on Android 12 (API 31) and later,
            // i.e. above R.
            boolean bluetoothPermissionNeeded = sdkInt > android.os.Build.VERSION_CODES.R;
            if (!bluetoothPermissionNeeded || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                checkCallPermissions();
            } else {
                // Register Bluetooth permission launcher
                ActivityResultLauncher<String> launcher = registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    new BluetoothPermissionResultHandler(this));
                // The result goes to BluetoothPermissionResultHandler; onBluetoothPermissionResult
                // below takes the flow on to checkCallPermissions.
                launcher.launch(Manifest.permission.BLUETOOTH_CONNECT);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == 3) {
            finish();
            // Removes the normal exit animation in favour of a fade-out; returning true keeps the
            // default back handling from also running.
            overridePendingTransition(0, android.R.anim.fade_out);
            return true;
        } else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles call events for this screen. For an "app.torvavik.emsg" message it toasts the dt2
     * text. On "ya.rejected" or "ya.bzy" it resets the call session, toasts and finishes.
     * "ya.accped" is ignored. Any exception, such as a null action, is swallowed.
     */
    private final BroadcastReceiver callEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("app.torvavik.emsg")) {
                    int dt = intent.getIntExtra("app.torvavik.dt", -1);
                    // dt defaults to -1, so a message without dt is still shown; only dt 120 is
                    // silent.
                    if (dt != 120) {
                        AppUtils.showShortToast(MoxiActivity.this, intent.getStringExtra("app.torvavik.dt2"));
                    }
                } else if (action.equals("ya.rejected")) {
                    AppUtils.showShortToastRes(MoxiActivity.this, app.torvavik.hi.R.string.call_declined);
                    CallSessionController.reset();
                    finish();
                } else if (action.equals("ya.accped")) {
                    // Accepted: nothing to do here
                } else if (action.equals("ya.bzy")) {
                    // User is busy
                    CallSessionController.reset();
                    AppUtils.showShortToastRes(MoxiActivity.this, R.string.user_busy);
                    finish();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    };

    private final IntentFilter callEventFilter = new IntentFilter() {{
        addAction("app.torvavik.emsg");
        addAction("ya.rejected");
        addAction("ya.accped");
        addAction("ya.bzy");
    }};

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the activity is started. Events sent while it is stopped are not
        // delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(callEventReceiver, callEventFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callEventReceiver);
    }


    /** Continues with the call permissions once the Bluetooth permission was answered. */
    public static void onBluetoothPermissionResult(MoxiActivity activity) {
        activity.checkCallPermissions();
    }
}

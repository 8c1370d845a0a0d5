/*
 * Runs one call screen for either a video call or an audio-only call, using WebRTC classes for
 * media and a CallSignaler for signaling. onCreate reads the call from intent extras and builds
 * the views. It creates one EglBase that both renderers and the PeerClient share, then starts
 * signaling and audio routing. The package-level static methods take the activity as an explicit
 * ctx argument: setupCapture builds the peer connection, onCallConnected switches the UI to the
 * connected state, and onCallEvent applies and exchanges shader effects. Video frames reach the
 * screen through two VideoSink objects, and setSwappedFeeds retargets them, so swapping the pip
 * and fullscreen views needs no change to the connection. endCall tears everything down in one
 * pass, nulling each resource so that a second call skips what is already released, and then
 * finishes the activity.
 */
package app.torvavik.hi.videochat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ChatMessageUtils;
import app.torvavik.hi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.AHAGlRectDrawer;
import org.webrtc.AHASurfaceViewRenderer;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;

import wc.AudioRoute;
import wc.CallAudioManager;
import wc.CallParams;
import wc.CallSignaler;
import wc.PeerClient;
import wc.PeerListener;
import wc.PendingSignal;
import wc.SignalingChannel;
import wc.SignalingListener;
import wc.VideoConfig;
import y1.CallEvent;
import y1.ConnectTask;
import y1.EffectStore;
import y1.ShaderEffect;
import y1.ShaderPreset;
import y1.VideoSink;
import r3.ChatPacket;
import gb.CallLogWriter;
import w8.ProcessInit;
import com.melrabex.chatroulette.request.CallRequestSender;

/**
 * Activity for video and audio-only calls.
 */
public class MoxiChatActivity extends AppCompatActivity {


    /**
     * Shared GL context: both renderers and the PeerClient are initialised on it, and endCall
     * releases it only after the renderers are released and the peer client is closed.
     */
    private EglBase eglBase;
    /**
     * Frames are delivered to these sinks, not to views; setSwappedFeeds points each one at
     * whichever renderer currently shows that feed. remoteSink goes to createPeerConnection on its
     * own, and localSink goes through the sinks list.
     */
    private final VideoSink localSink    = new VideoSink();
    private final VideoSink remoteSink   = new VideoSink();

    private PeerClient peerClient = null;
    private CallAudioManager audioManager = null;

    private AHASurfaceViewRenderer pipRenderer = null;
    private AHASurfaceViewRenderer fullscreenRenderer = null;

    /**
     * Holds only localSink, added in onCreate, and is passed unchanged to createPeerConnection.
     */
    private final ArrayList sinks = new ArrayList();
    /**
     * Flipped by toggleSpeaker; onCallConnected forces audio-only calls to the earpiece and
     * updates this field to match, so the next toggle goes back to the speaker.
     */
    private AudioRoute audioRoute = AudioRoute.SPEAKER_PHONE;
    private long callStartTime = 0L;
    /**
     * Reset in onCreate. endCall returns RESULT_OK only when the remote side ended and the local
     * side did not; onCallConnected skips its setup once localEnded is set.
     */
    private boolean localEnded, remoteEnded;
    private boolean micEnabled = true;
    private boolean isVideoCall;
    private boolean feedsSwapped;
    private boolean frontCamera = true;
    private VideoConfig videoConfig;
    /**
     * Set by onCallConnected; endCall reports its negation, so a call torn down before connecting
     * is reported as not connected.
     */
    private boolean callConnected = false;

    private TextView callStatusView;

    /**
     * callInfo is comma-separated: field 1 is read as the peer id and field 2 is parsed as an
     * integer state, both in onCreate and in endCall.
     */
    private String callId, callInfo;
    private Uri avatarUri;
    /**
     * True only between onStart and onStop; showError ends the call instead of showing a dialog
     * when this is false.
     */
    private boolean inForeground;


    /**
     * Acquired only for audio-only calls, through acquireWakeLock; endCall releases it if it is
     * still held.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Created lazily by the first toggleDialog call; onKeyDown uses it only while it is showing.
     */
    private BackPressDialog backPressDialog = null;

    private CallSignaler signaler;
    private CallParams callParams;
    private PendingSignal pendingSignal;
    /**
     * endCall can run twice (from an error path and then again from onDestroy), so this flag keeps
     * CallRequestSender.report to a single call.
     */
    private boolean callReported = false;

    // Call duration tracking for the call log
    private long connectTime = -1;

    /**
     * Target state handed to ConnectTask when endCall runs.
     */
    public static final int STATE_IDLE = 0;
    /**
     * Cleared by the first endCall or by clearRingPending, so at most one ConnectTask is queued
     * per activity.
     */
    private boolean ringPending = true;

    /**
     * Listener objects are built at field initialisation with this, so they exist before onCreate
     * runs.
     */
    private final SignalingListener signalingListener = new SignalingCallback(2, this);

    private final PeerListener peerListener  = new PeerEvents(this);

    /**
     * Registered with intentFilter in onStart and unregistered in onStop, so hang-up broadcasts
     * are received only while the activity is started.
     */
    private final BroadcastReceiver hangupReceiver = new HangupReceiver(this, 1);

    /**
     * Keeps the last remote CallEvent for each event type, keyed by getType(). It is created
     * lazily in onCallEvent with capacity 3, and type 2 is never stored.
     */
    private SparseArray remoteRenderers;

    // Ringtone played while waiting for the call to connect
    private MediaPlayer ringtonePlayer = null;

    /**
     * Runs ProcessInit before onCreate; any exception is printed and swallowed so the activity
     * still starts.
     */
    @Override
    protected final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        try {
            ProcessInit.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Order matters below: setContentView precedes every findViewById, the renderers are
        // initialised on eglBase before setSwappedFeeds uses them, and the peer connection factory
        // exists before signaler.connect.
        super.onCreate(savedInstanceState);
        // Absolute Full Immersion for Call
        getWindow().addFlags(0x80000000); // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Wake the screen and keep it on during the call
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );


        setContentView(R.layout.activity_solo_calling_app);

        // Extras are read by key. callInfo may be null, in which case the ringtone check below
        // throws and is logged.
        callId = getIntent().getStringExtra("app.torvavik.dt2");
        isVideoCall = getIntent().getBooleanExtra("app.torvavik.dt4", true);
        callInfo = getIntent().getStringExtra("app.torvavik.dt7");
        // Example: callInfo "a,b,3" splits to field 2 = "3", which parses to 3 and starts the
        // looping ringtone. Any other number, fewer than three fields or a non-numeric field
        // leaves it silent, and the exception is printed.
        try { if (Integer.parseInt(callInfo.split(",")[2]) == 3) toggleRingtone(true); } catch (Exception e) { e.printStackTrace(); }
        avatarUri = getIntent().getParcelableExtra("app.torvavik.dt8");
        // Both end flags start false for each new activity, and no signaling is pending until
        // setupCapture stores one.
        localEnded = remoteEnded = false;
        pendingSignal = null;

        // Create or hide video renderers
        if (isVideoCall) {
            pipRenderer = (AHASurfaceViewRenderer) findViewById(R.id.pip_video_view);
            fullscreenRenderer =
                    (AHASurfaceViewRenderer) findViewById(R.id.fullscreen_video_view);
            
            // Places the pip surface above the fullscreen surface so the small view stays visible
            // on top.
            pipRenderer.setZOrderMediaOverlay(true);
            pipRenderer.setEnableHardwareScaler(true);
            fullscreenRenderer.setEnableHardwareScaler(true);
        } else {
            // Audio-only calls hide both renderers; pipRenderer and fullscreenRenderer stay null,
            // and later code checks for null before using them.
            findViewById(R.id.pip_video_view).setVisibility(View.GONE);
            findViewById(R.id.fullscreen_video_view).setVisibility(View.GONE);
        }
        callStatusView = (TextView) findViewById(R.id.tv_call_status);
        if (!isVideoCall) {
            // Audio-only calls show a waiting text until onCallConnected replaces it.
            callStatusView.setText(app.torvavik.hi.R.string.please_wait);
        }

        // Buttons
        ButtonClickListener clickCallback = new ButtonClickListener(this);

        findViewById(R.id.bt_exit).setOnClickListener(clickCallback);
        findViewById(R.id.bt_end_call).setOnClickListener(clickCallback);
        // The camera switch button is wired only for video calls on devices reporting at least two
        // cameras; otherwise it is hidden.
        if (Camera.getNumberOfCameras() >= 2 && isVideoCall)
            findViewById(R.id.bt_camera).setOnClickListener(clickCallback);
        else
            findViewById(R.id.bt_camera).setVisibility(View.GONE);

        findViewById(R.id.bt_mic).setOnClickListener(clickCallback);

        ImageView speakerBtn = findViewById(R.id.bt_sound_device);
        View filterBtn = findViewById(R.id.bt_filter);
        
        // The filter button is hidden in both branches; the speaker button works only in
        // audio-only calls, where it starts with the mute-on image.
        if (isVideoCall) {
            speakerBtn.setVisibility(View.GONE);
            filterBtn.setVisibility(View.GONE);
        } else {
            speakerBtn.setOnClickListener(clickCallback);
            speakerBtn.setImageResource(
                    R.drawable.img_toggle_mute_on_solo);
            filterBtn.setVisibility(View.GONE);
        }
        // Name and avatar are best effort: a missing extra or view throws, the exception is
        // printed, and call setup continues.
        try {
            TextView nameLarge = findViewById(R.id.tv_name_large);
            String name = getIntent().getStringExtra("app.torvavik.dt5");
            nameLarge.setText(name);
            nameLarge.setVisibility(View.VISIBLE);
            String avatarUrl = getIntent().getStringExtra("app.torvavik.dt6");
            ImageView avatarLarge = findViewById(R.id.iv_avatar_large);
            avatarLarge.setVisibility(View.VISIBLE);
            // The avatar URL passes through ChatMessageUtils.buildFilterUrl before Glide loads it
            // with a circle crop.
            com.bumptech.glide.Glide.with(this)
                    .load(ChatMessageUtils.buildFilterUrl(avatarUrl))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(avatarLarge);
        } catch (Exception e) { e.printStackTrace(); }
        if (isVideoCall) {
            // Touch handling on the pip container is set only for video calls, since audio calls
            // hide the renderers.
            findViewById(R.id.pip_video_container).setOnTouchListener(new PipTouchListener(this));
        }
        // Tap on the main area
        FullscreenClickListener fullscreenClick = new FullscreenClickListener(this);
        // Taps go to the fullscreen renderer in video calls and to the whole layout in audio
        // calls, with the same listener instance.
        if (isVideoCall) {
            fullscreenRenderer.setOnClickListener(fullscreenClick);
        } else {
            findViewById(R.id.layout_total).setOnClickListener(fullscreenClick);
        }


        // Start RTC
        sinks.add(localSink);

        eglBase = EglBase.create();

        if (isVideoCall) {
            pipRenderer.init(eglBase.getEglBaseContext(), new AHAGlRectDrawer(), null);
            pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            // The pip view stays invisible until onCallConnected shows it.
            pipRenderer.setVisibility(View.INVISIBLE);
            fullscreenRenderer.init(eglBase.getEglBaseContext(), new AHAGlRectDrawer(), null);
            fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            // Before connecting, the local feed is shown fullscreen and the remote feed in pip.
            setSwappedFeeds(true);
        }

        // setupCapture reads videoEnabled from this config to decide whether to open a camera.
        videoConfig = new VideoConfig(isVideoCall);

        signaler = new CallSignaler(signalingListener);
        callParams = new CallParams(callId);
        peerClient = new PeerClient(getApplicationContext(), eglBase, videoConfig, peerListener);

        // The factory is created with default options before signaling starts.
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        peerClient.createPeerConnectionFactory(options);
        if (signaler != null) {
            // The start time is recorded right before connecting, and getCallStartTime exposes it.
            callStartTime = System.currentTimeMillis();
            signaler.connect(callParams);
            audioManager = CallAudioManager.create(getApplicationContext());
            try {
                // The second listener is passed only for audio-only calls. Failures in audio start
                // are printed and do not abort the call.
                audioManager.start(new CallStartListener(this), !isVideoCall ? new CallStartListener(this) : null);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }


    @Override
    protected final void onDestroy() {
        // Clears the process-wide default uncaught exception handler before teardown.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // endCall may already have run; its null checks and flags keep the repeated teardown to
        // no-ops. It also calls finish, which is harmless while destroying.
        endCall();
        toggleRingtone(false);
        inForeground = false;
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the back-press dialog is showing, and it toggles that
        // dialog; otherwise the default behaviour applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackPressDialog p = backPressDialog;
            if (p != null && p.isShowing()) {
                p.toggle();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStart() {
        super.onStart();
        inForeground = true;
        // Restarts the video source that onStop stopped; peerClient is null after endCall.
        PeerClient pc = peerClient;
        if (pc != null) pc.startVideoSource();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(hangupReceiver,
                intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        inForeground = false;
        PeerClient pc = peerClient;
        // Stops the camera while the activity is not visible; onStart restarts it.
        if (pc != null) pc.stopVideoSource();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(hangupReceiver);
    }

    /**
     * Tears the call down in a fixed order: stop the ringtone, report once, queue ConnectTask
     * once, detach sinks, disconnect signaling, release renderers, close the peer client and then
     * eglBase, and stop audio. It then sets the result, releases the wake lock and finishes. Each
     * resource is nulled after release, so a second call skips it.
     */
    private void endCall() {
        toggleRingtone(false);
        if (!callReported) {
            // Reports the peer id from callInfo field 1 and whether the call never connected;
            // callReported prevents a duplicate report.
            CallRequestSender.report(this, callId, callInfo.split(",")[1], !callConnected);
            callReported = true;
        }
        String peerId = callInfo.split(",")[1];
        int currentState = Integer.parseInt(callInfo.split(",")[2]);
        // ConnectTask runs on AsyncTask's background executor with the parsed current state and
        // STATE_IDLE.
        if (ringPending) {
            ringPending = false;
            AsyncTask.execute(new ConnectTask(
                    this, currentState, peerId, STATE_IDLE));
        }
        inForeground = false;
        // Sinks are pointed at null before the renderers they target are released.
        localSink.setTarget(null);
        remoteSink.setTarget(null);
        if (signaler != null) {
            signaler.disconnect();
            signaler = null;
        }
        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }
        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
        PeerClient pc = peerClient;
        // eglBase is released only in this branch, after both renderers built on its context have
        // been released.
        if (pc != null) {
            peerClient.close();
            eglBase.release();
            peerClient = null;
        }
        CallAudioManager am = audioManager;
        if (am != null) {
            try { am.stop(); } catch (Exception e) { e.printStackTrace(); }
            audioManager = null;
        }
        // Example: remoteEnded true and localEnded false gives RESULT_OK; every other combination
        // gives RESULT_CANCELED.
        if (remoteEnded && !localEnded)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);
        try {
            // Only the audio-only path acquires a wake lock; release failures are printed and
            // finish still runs.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        } catch (Exception e) { e.printStackTrace(); }
        finish();
    }

    /**
     * Two passes over the device names: the first accepts only front-facing cameras, and the
     * second accepts any other camera. The first capturer created wins and sets frontCamera, which
     * updateMirror reads. For devices [back, front], the first pass picks "front" and frontCamera
     * becomes true. If no capturer can be created, it returns null.
     */
    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        Logging.d("MoxiChatAct", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d("MoxiChatAct", "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    frontCamera = true;
                    return videoCapturer;
                }
            }
        }

        Logging.d("MoxiChatAct", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d("MoxiChatAct", "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    frontCamera = false;
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Idempotent: turning on while a player exists does nothing, and turning off with no player
     * does nothing.
     */
    private void toggleRingtone(boolean on) {
        if (on) {
            if (ringtonePlayer == null) {
                // Use default ringtone to play
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtonePlayer = MediaPlayer.create(this, ringtoneUri);
                // MediaPlayer.create can return null, for example when the default ringtone cannot
                // be opened; then nothing plays and a later on-request tries again.
                if (ringtonePlayer != null) {
                    ringtonePlayer.setLooping(true);
                    ringtonePlayer.start();
                }
            }
        } else if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }

    /**
     * Example: onCreate passes true while feedsSwapped is still false, so the shaders are
     * exchanged; onCallConnected later passes false and exchanges them back. Repeating the current
     * value only retargets the sinks. A real change needs both renderers to be non-null, which
     * holds only in video calls.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d("MoxiChatAct", "setSwappedFeeds: " + isSwappedFeeds);
        // Computed before feedsSwapped is overwritten. Shaders are exchanged only on a real
        // change, so each effect stays with its feed. With true, the local feed goes fullscreen
        // and the remote feed goes to pip.
        boolean wasSwapped = (feedsSwapped != isSwappedFeeds);
        feedsSwapped = isSwappedFeeds;
        AHASurfaceViewRenderer remoteRenderer = isSwappedFeeds ? pipRenderer : fullscreenRenderer;
        remoteSink.setTarget(remoteRenderer);
        
        AHASurfaceViewRenderer localRenderer = isSwappedFeeds ? fullscreenRenderer : pipRenderer;
        localSink.setTarget(localRenderer);
        
        updateMirror();

        // If the state actually changed, swap shaders
        if (wasSwapped) {
            ShaderEffect fullscreenEffect = fullscreenRenderer.getCurrentEffect();
            ShaderEffect pipEffect = pipRenderer.getCurrentEffect();
            pipRenderer.updateShader(fullscreenEffect);
            fullscreenRenderer.updateShader(pipEffect);
            
            // Refresh both sides after the swap
            runOnUiThread(new UiUpdateTask(
                    this, true, true));
            runOnUiThread(new UiUpdateTask(
                    this, false, true));
        }
    }

    /**
     * The renderer currently showing the local feed is mirrored, and only for the front camera.
     * Example: feedsSwapped true and frontCamera true mirror the fullscreen view and leave pip
     * unmirrored. The remote feed is never mirrored.
     */
    private void updateMirror() {
        if (pipRenderer != null) {
            // PiP is mirrored when feeds are NOT swapped AND it is the front camera
            pipRenderer.setMirror(!feedsSwapped && frontCamera);
        }
        if (fullscreenRenderer != null) {
            // Fullscreen is mirrored when feeds ARE swapped AND it is the front camera
            fullscreenRenderer.setMirror(feedsSwapped && frontCamera);
        }
    }

    /**
     * Switches between speaker and earpiece. Without an audio manager the route is left unchanged
     * and returned as it is.
     */
    public final AudioRoute toggleSpeaker() {
        if (audioManager != null) {
            if (AudioRoute.SPEAKER_PHONE.equals(audioRoute))
                audioRoute = AudioRoute.EARPIECE;
            else
                audioRoute = AudioRoute.SPEAKER_PHONE;

            audioManager.setAudioDevice(audioRoute);
        }
        return audioRoute;
    }

    /**
     * Anonymous IntentFilter subclass whose instance initialiser adds the two actions
     * hangupReceiver listens for.
     */
    private final IntentFilter intentFilter = new IntentFilter() {
        {
            addAction("ya.friend.decline");
            addAction("ya.friend.remotecel");
        }
    };

    /**
     * Logs only after a connection (connectTime starts at -1). Duration is whole seconds by
     * integer division: connected 65,400 ms ago gives 65. State 3 writes code 4, state 0 writes
     * code 2, and any other state writes nothing.
     */
    public static void logCall(MoxiChatActivity ctx, int state, String peerId) {
        if (ctx.connectTime > 0) {
            int duration = (int) ((System.currentTimeMillis() - ctx.connectTime) / 1000);
            if (state == 3) {
                CallLogWriter.insert(ctx.getContentResolver(), peerId, ctx.isVideoCall, 4, ctx.avatarUri, duration);
            } else if (state == 0) {
                CallLogWriter.insert(ctx.getContentResolver(), peerId, ctx.isVideoCall, 2, ctx.avatarUri, duration);
            }
        }
    }























    /* ═══════════════════════════════════════════════════════════════════════════
       UI AND SIGNALING METHODS
       ═══════════════════════════════════════════════════════════════════════════ */

    /** Posts a view update for the given side on the UI thread */
    static void showVideoState(MoxiChatActivity ctx, boolean status) {
        // Unlike the other UiUpdateTask posts, this one passes false as the second flag.
        ctx.runOnUiThread(new UiUpdateTask(
                ctx, status, false));
    }

    /** Applies an effect event to the matching renderer and stores or forwards it */
    static void onCallEvent(MoxiChatActivity ctx, boolean isRemote,
                            CallEvent data) {
        // The renderer is chosen by where the feed currently lives. Remote events go to pip when
        // the feeds are swapped and to fullscreen otherwise; local events go the opposite way.
        AHASurfaceViewRenderer renderer;
        if (isRemote) {
            renderer = ctx.feedsSwapped
                    ? ctx.pipRenderer : ctx.fullscreenRenderer;
            // Every remote event except type 2 is remembered per type, replacing the earlier one
            // of the same type.
            if (data != null && data.getType() != 2) {
                if (ctx.remoteRenderers == null) {
                    ctx.remoteRenderers = new SparseArray(3);
                }
                ctx.remoteRenderers.put(data.getType(), data);
            }
        } else {
            renderer = ctx.feedsSwapped
                    ? ctx.fullscreenRenderer : ctx.pipRenderer;
            // Local events are sent to the peer only while signaling is alive, and they are saved
            // through EffectStore even when data is null.
            if (data != null && ctx.signaler != null) {
                ctx.signaler.send(data.toPacket());
            }
            EffectStore.save(ctx, data);
        }
        // A null event or a type-0 event without an effect falls back to ShaderPreset(8). Type 1
        // posts a UI update for the opposite side flag. Other types leave the renderer unchanged.
        if (data == null) {
            if (renderer != null) renderer.updateShader(new ShaderPreset(8));
        } else if (data.getType() == 0) {
            if (renderer != null) {
                ShaderEffect effect = data.getEffect();
                if (effect != null) {
                    renderer.updateShader(effect);
                } else {
                    renderer.updateShader(new ShaderPreset(8));
                }
            }
        } else if (data.getType() == 1) {
            ctx.runOnUiThread(new UiUpdateTask(
                    ctx, !isRemote, true));
        }
    }

    /** For audio calls, replaces the wake lock: screen-on when acquire is true, proximity otherwise */
    static void acquireWakeLock(MoxiChatActivity ctx, boolean acquire) {
        // Video calls return at once. For audio calls the old lock is released before the new one
        // is created, so at most one is held.
        if (ctx.isVideoCall) return;
        PowerManager pm = (PowerManager) ctx.getSystemService(POWER_SERVICE);
        int flags;
        if (acquire) {
            flags = PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
        } else {
            flags = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
        }
        PowerManager.WakeLock wl = ctx.wakeLock;
        if (wl != null && wl.isHeld()) ctx.wakeLock.release();
        ctx.wakeLock = pm.newWakeLock(flags, "moxi_chat:tag");
        // Acquired without a timeout: it stays held until the next replacement or until endCall
        // releases it.
        ctx.wakeLock.acquire();
    }

    /** Toggles the microphone and returns the new state */
    static boolean toggleMic(MoxiChatActivity ctx) {
        PeerClient pc = ctx.peerClient;
        // The assignment inside the argument flips the field first and passes the new value; with
        // no peer client the field is left unchanged.
        if (pc != null) pc.setAudioEnabled(ctx.micEnabled = !ctx.micEnabled);
        return ctx.micEnabled;
    }

    /** Shows an error dialog, or ends the call when not in the foreground */
    static void showError(MoxiChatActivity ctx, String message) {
        // A dialog cannot be shown while the activity is stopped, so the call ends directly
        // instead.
        if (!ctx.inForeground) {
            ctx.endCall();
            return;
        }
        // The dialog cannot be cancelled, so its only button, which ends the call through
        // EndCallListener, is the only way out.
        AlertDialog ad = new AlertDialog.Builder(ctx).setTitle("Error")
                .setMessage(message).setCancelable(false).setNeutralButton(
                        app.torvavik.hi.R.string.ok, new EndCallListener(ctx))
                .create();
        ad.show();
    }

    /** Creates the camera capturer, sets up the peer connection and applies pending signaling */
    static void setupCapture(MoxiChatActivity ctx, PendingSignal source) {
        CameraVideoCapturer videoCapturer = null;

        // Stored before the connection is created, because createPeerConnection reads it back from
        // the field.
        ctx.pendingSignal = source;
        // With video disabled the capturer stays null and the connection is created without a
        // camera.
        if (ctx.videoConfig.videoEnabled) {
            boolean useCamera2 = Camera2Enumerator.isSupported(ctx)
                    && Build.VERSION.SDK_INT >= 23;
            // Camera2 needs capture to texture
            boolean textureMissing = useCamera2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            if (textureMissing) {
                ctx.runOnUiThread(new MessageTask(
                        ctx, 2, "need capture to texture"));
                videoCapturer = null;
            } else if (useCamera2) {
                Logging.d("MoxiChatAct",
                        "Creating capturer using camera2 API.");
                videoCapturer = ctx.createCameraCapturer(new Camera2Enumerator(ctx));
            } else {
                Logging.d("MoxiChatAct",
                        "Creating capturer using camera1 API.");
                // The Camera1Enumerator flag is true only on API 23 and later.
                boolean useCamera1 = Build.VERSION.SDK_INT >= 23;
                videoCapturer = ctx.createCameraCapturer(new Camera1Enumerator(useCamera1));
            }
            // A failed camera open only shows a message; the connection is still created with a
            // null capturer.
            if (!textureMissing && videoCapturer == null) {
                ctx.runOnUiThread(new MessageTask(
                        ctx, 2, "Failed to open camera"));
                videoCapturer = null;
            }
        }
        PeerClient pc = ctx.peerClient;
        pc.createPeerConnection(ctx.remoteSink, ctx.sinks, videoCapturer, ctx.pendingSignal);
        // The initiator creates an offer. Otherwise the received offer is applied and answered
        // first, and the queued remote ICE candidates are added only after that, once a remote
        // description exists.
        if (source.initiator) {
            ctx.peerClient.createOffer();
        } else {
            SessionDescription offer = source.offerSdp;
            if (offer != null) {
                ctx.peerClient.setRemoteDescription(offer);
                ctx.peerClient.createAnswer();
            }
            List<IceCandidate> lc = source.iceCandidates;
            if (lc != null) {
                for (IceCandidate candidate : lc) {
                    ctx.peerClient.addRemoteIceCandidate(candidate);
                }
            }
        }
    }

    /** Shows a message on the UI thread */
    static void showMessage(MoxiChatActivity ctx, String message) {
        // Uses the same MessageTask code as the camera error messages in setupCapture.
        ctx.runOnUiThread(new MessageTask(ctx, 2, message));
    }

    /** Creates the back-press dialog or toggles the existing one */
    static void toggleDialog(MoxiChatActivity ctx) {
        // The first call only creates the dialog; later calls toggle the existing one.
        BackPressDialog backPressDialog = ctx.backPressDialog;
        if (backPressDialog == null) {
            ctx.backPressDialog = new BackPressDialogImpl(ctx, ctx);
        } else {
            backPressDialog.toggle();
        }
    }

    /** Called once the call is connected */
    static void onCallConnected(MoxiChatActivity ctx) {
        // Ringtone, connected flag and connectTime are updated even when the UI setup below is
        // skipped.
        ctx.toggleRingtone(false);
        ctx.callConnected = true;
        ctx.connectTime = System.currentTimeMillis();
        PeerClient pc = ctx.peerClient;
        // The UI switches only when a peer client still exists and the local side has not ended.
        if (pc != null && !ctx.localEnded) {
            pc.onConnected();
            if (ctx.isVideoCall) {
                // Reverts the swap made in onCreate: the remote feed goes fullscreen and the local
                // feed goes to pip.
                ctx.setSwappedFeeds(false);
                // After connecting, the end-call button is swapped for the exit button and the
                // waiting status is hidden.
                ctx.findViewById(R.id.bt_end_call).setVisibility(
                        (View.GONE));
                ctx.findViewById(R.id.bt_exit).setVisibility(
                        (View.VISIBLE));
                ctx.pipRenderer.setVisibility(
                        (View.VISIBLE));
                ctx.callStatusView.setVisibility(
                        (View.GONE));
                // ── Send current effect to the peer ─────────
                JSONObject curEffect =
                        EffectStore.load(ctx);
                // The stored effect is sent once on connect as a JSON packet with "e", "k" and
                // "gt" keys, wrapped by ChatPacket. It is sent only while signaling is alive, and
                // a build failure is printed.
                if (curEffect != null && curEffect.length() > 0) {
                    try {
                        JSONObject effPkt = new JSONObject();
                        effPkt.put("e", "aha");
                        effPkt.put("k", "effect");
                        effPkt.put("gt", curEffect);
                        ChatPacket pack = ChatPacket.fromJson(effPkt);
                        CallSignaler sig = ctx.signaler;
                        if (sig != null) sig.send(pack);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
                ctx.findViewById(R.id.tv_name_large).setVisibility(
                        View.GONE);
                ctx.findViewById(R.id.iv_avatar_large).setVisibility(
                        View.GONE);
            } else {
                ctx.callStatusView.setText(R.string.audioOnly);
                Chronometer timer = ctx.findViewById(R.id.audio_timer);
                // The chronometer base is the current elapsed realtime, so it counts from the
                // moment of connection.
                timer.setBase(SystemClock.elapsedRealtime());
                timer.setVisibility(View.VISIBLE);
                timer.start();
                // Audio is forced to the earpiece and audioRoute is updated to match, so
                // toggleSpeaker next switches to the speaker.
                ctx.audioManager.setAudioDevice(AudioRoute.EARPIECE);
                ctx.audioRoute = AudioRoute.EARPIECE;
                Toast.makeText(ctx, R.string.hint_place_phone_to_ear,
                        Toast.LENGTH_LONG).show();
            }
            // The bottom control bar appears for both call types only after connecting.
            ctx.findViewById(R.id.layout_bottom).setVisibility(
                    View.VISIBLE);
        }
    }

    /* Accessors used by the helper classes of this package */

    static AHASurfaceViewRenderer getPipRenderer(MoxiChatActivity ctx) {
        // Null in audio-only calls and after endCall.
        return ctx.pipRenderer;
    }

    static SparseArray getRemoteRenderers(MoxiChatActivity ctx) {
        // Null until the first stored remote event.
        return ctx.remoteRenderers;
    }

    static PendingSignal getPendingSignal(MoxiChatActivity ctx) {
        return ctx.pendingSignal;
    }

    static void setRemoteEnded(MoxiChatActivity ctx, boolean remoteEnded) {
        ctx.remoteEnded = remoteEnded;
    }

    static void markLocalEnded(MoxiChatActivity ctx) {
        // Only sets the flag; nothing in this class clears it except onCreate.
        ctx.localEnded = true;
    }

    static void setFrontCamera(MoxiChatActivity ctx, boolean frontCamera) {
        ctx.frontCamera = frontCamera;
    }

    static void clearRingPending(MoxiChatActivity ctx) {
        ctx.ringPending = false;
    }

    static void finishCall(MoxiChatActivity ctx) {
        ctx.endCall();
    }

    static void swapFeeds(MoxiChatActivity ctx, boolean isSwappedFeeds) {
        // When the value changes, both renderers must exist, which holds only in video calls
        // before endCall.
        ctx.setSwappedFeeds(isSwappedFeeds);
    }

    static void refreshMirror(MoxiChatActivity ctx) {
        ctx.updateMirror();
    }

    static SignalingChannel getSignaler(MoxiChatActivity ctx) {
        // Null after endCall has disconnected signaling.
        return ctx.signaler;
    }

    static long getCallStartTime(MoxiChatActivity ctx) {
        return ctx.callStartTime;
    }

    static AHASurfaceViewRenderer getFullscreenRenderer(MoxiChatActivity ctx) {
        // Null in audio-only calls and after endCall.
        return ctx.fullscreenRenderer;
    }

    static boolean isRemoteEnded(MoxiChatActivity ctx) {
        return ctx.remoteEnded;
    }

    static boolean isLocalEnded(MoxiChatActivity ctx) {
        return ctx.localEnded;
    }

    static boolean isFeedsSwapped(MoxiChatActivity ctx) {
        return ctx.feedsSwapped;
    }

    static BackPressDialog getBackPressDialog(MoxiChatActivity ctx) {
        return ctx.backPressDialog;
    }

    static boolean isVideoCall(MoxiChatActivity ctx) {
        return ctx.isVideoCall;
    }

    static Uri getAvatarUri(MoxiChatActivity ctx) {
        return ctx.avatarUri;
    }

    static String getCallId(MoxiChatActivity ctx) {
        return ctx.callId;
    }

    static String getCallInfo(MoxiChatActivity ctx) {
        return ctx.callInfo;
    }

    static PeerClient getPeerClient(MoxiChatActivity ctx) {
        // Null after endCall has closed the connection.
        return ctx.peerClient;
    }

    static VideoConfig getVideoConfig(MoxiChatActivity ctx) {
        return ctx.videoConfig;
    }
}

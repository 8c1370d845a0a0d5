/*
 * Shows a birthday candle animation that the user puts out by blowing into the microphone or,
 * without the record-audio permission, by shaking the phone. onCreate plays a middle slice of the
 * Lottie animation, then feeds one of two input paths into a MediatorLiveData of state strings.
 * onCandleStateChanged turns "mic" and "shake" into prompt text and, on the first "result",
 * vibrates and plays the animation out once. Lifecycle observers register the accelerometer or
 * start and stop the SoundRecorder on resume and pause, and both stop acting once the shared
 * finished flag is set. When the animation reports its end, the tip text and close button are
 * revealed.
 */
package com.velbetro.sayhi.profile;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.torvavik.hi.R;



import callbacks.RecorderFailureTask;

import common.ThemeUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.io.ByteArrayOutputStream;

import util.FlagUtils;

public class BirthdayCandleActivity extends AppCompatActivity {
	/**
	 * Set on the first "result" state, so the vibration and the final playback happen only once
	 * even if the LiveData emits "result" again.
	 */
	private boolean resultShown = false;
	/**
	 * Once true, both lifecycle handlers ignore every later event, so the accelerometer and
	 * recorder are no longer registered, started or stopped by them. Set by setFinished,
	 * onShakeDetected and onCandleBlownOut.
	 */
	private boolean finished = false;


	public static final int STATE_IDLE = 0;

	/**
	 * Registers the accelerometer at UI rate on resume and removes it on pause, so sensor events
	 * only arrive while the activity is in the foreground. Other lifecycle events are ignored.
	 */
	public static void onSensorLifecycleEvent(BirthdayCandleActivity activity, SensorManager manager,
			SensorEventListener listener, Lifecycle.Event event) {
		if (!activity.finished) {
			if (event.equals(Lifecycle.Event.ON_RESUME)) {
				manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_UI);
			} else if (event.equals(Lifecycle.Event.ON_PAUSE)) {
				manager.unregisterListener(listener);
			}
		}
	}

	/**
	 * TextUtils.equals compares without throwing on null, so a null state matches no branch and
	 * changes nothing.
	 */
	public static void onCandleStateChanged(BirthdayCandleActivity activity, TextView textNote,
			LottieAnimationView av, String state) {
		if (TextUtils.equals(state, "mic")) {
			textNote.setText(R.string.blow_into_mic);
		} else if (TextUtils.equals(state, "shake")) {
			textNote.setText(R.string.shake_phone);
		} else if (TextUtils.equals(state, "result") && !activity.resultShown) {
			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{200L, 150L, 100L, 300L}, -1);
			// play the rest of the animation once from the current point
			av.setMinProgress(av.getProgress());
			av.setMaxProgress(1.0f);
			av.setRepeatCount(0);
			av.playAnimation();
			// Set only after playback starts; any later "result" falls through every branch.
			activity.resultShown = true;
		}
	}

	/**
	 * Pause stops capture with stopRequested true and destroy with false. Resume restarts only
	 * when not already recording and initRecord has reached state 3, so a resume that comes before
	 * the mic is ready does nothing.
	 */
	public static void onRecorderLifecycleEvent(BirthdayCandleActivity activity, SoundRecorder recorder,
			Lifecycle.Event event) {
		if (!activity.finished) {
			if (event.equals(Lifecycle.Event.ON_DESTROY)) {
				if (recorder.isRecording()) {
					recorder.stopCapture(false);
				}
			} else if (event.equals(Lifecycle.Event.ON_RESUME)) {
				if (!recorder.isRecording() && recorder.isReady()) {
					recorder.startCapture();
				}
			} else if (event.equals(Lifecycle.Event.ON_PAUSE) && recorder.isRecording()) {
				recorder.stopCapture(true);
			}
		}
	}

	/**
	 * Owns an AudioRecord for 8 kHz mono 16-bit capture. prepareBuffer moves state 1 to 2 and
	 * opens the device on a background thread; initRecord then sets state 3 or returns it to 1.
	 * startCapture runs a RecordingTask on another thread, which reads these fields through the
	 * static accessors below.
	 */
	public static class SoundRecorder {
		private int bufferSize;
		private AudioRecord audioRecord = null;
		/**
		 * recording is cleared by stopCapture and read through isRecording; locked blocks
		 * startCapture; stopRequested keeps the argument of the last stopCapture.
		 */
		private boolean recording = false, locked = false, stopRequested = false;
		// 1: not initialized, 2: initializing, 3: ready
		private int state = 1;
		/**
		 * Failure callbacks are posted through this handler so they run on the main thread rather
		 * than on the init thread.
		 */
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		public interface RecorderListener {
			/** The mic could not be opened. */
			void onInitFailed();
		}

		private RecorderListener listener;

		/**
		 * Runs on the thread started by prepareBuffer. On success it keeps the buffer size and
		 * record and sets state 3. On failure it releases the record, returns to state 1 so
		 * prepareBuffer can try again, and posts a RecorderFailureTask for the listener.
		 */
		public static void initRecord(SoundRecorder recorder, int bufferSize) {
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (record.getState() == AudioRecord.STATE_INITIALIZED) {
				recorder.bufferSize = bufferSize;
				recorder.audioRecord = record;
				recorder.state = 3;
			} else {
				record.release();
				recorder.state = 1;
				RecorderListener listener = recorder.listener;
				if (listener != null) {
					try {
						recorder.mainHandler.post(new RecorderFailureTask(listener));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Either outcome is sent to the activity's UI thread. The recorder must be a
			// MicRecorder, since its activity and LiveData objects are passed to
			// RecorderReadyTask.
			boolean ready = recorder.isReady();
			MicRecorder micRecorder = (MicRecorder) recorder;
			RecorderReadyTask task = new RecorderReadyTask(micRecorder, ready, micRecorder.stateData, micRecorder.micData);
			micRecorder.activity.runOnUiThread(task);
		}

		public void prepareBuffer() {
			// Only starts from state 1, so calls made while initializing or once ready do nothing.
			if (!FlagUtils.matches(state, 1)) {
				return;
			}
			final int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// getMinBufferSize returns an error code when the device rejects these parameters;
			// state then stays 1.
			if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
				return;
			}
			// Set before the thread starts, so a second call in the meantime returns early.
			state = 2;
			Thread t = new Thread(() -> initRecord(this, bufferSize));
			t.start();
		}

		public void releaseRecord() {
			if (audioRecord != null) {
				audioRecord.release();
			}
		}

		public boolean isReady() {
			return FlagUtils.matches(state, 3);
		}

		/**
		 * Each successful call starts a new RecordingTask with its own output stream. recording is
		 * set before the thread starts, so repeated calls return at once.
		 */
		public void startCapture() {
			if (recording || locked || !isReady()) {
				return;
			}
			recording = true;
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new Thread(new RecordingTask(this, baos)).start();
		}

		/**
		 * Only changes flags and does not touch the AudioRecord. The pause path passes true and
		 * the destroy path passes false.
		 */
		public void stopCapture(boolean response) {
			recording = false;
			stopRequested = response;
		}

		public boolean isRecording() {
			return recording;
		}

		public void setListener(RecorderListener listener) {
			this.listener = listener;
		}

		static boolean isStopRequested(SoundRecorder recorder) {
			return recorder.stopRequested;
		}

		static boolean isRecording(SoundRecorder recorder) {
			return recorder.recording;
		}

		static RecorderListener getListener(SoundRecorder recorder) {
			return recorder.listener;
		}

		static Handler getMainHandler(SoundRecorder recorder) {
			return recorder.mainHandler;
		}

		static int getBufferSize(SoundRecorder recorder) {
			return recorder.bufferSize;
		}

		static AudioRecord getAudioRecord(SoundRecorder recorder) {
			return recorder.audioRecord;
		}

		static void setLocked(SoundRecorder recorder, boolean locked) {
			recorder.locked = locked;
		}
	}

	/**
	 * After a restore, an animation whose repeat count is 0 is set to loop without end.
	 */
	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final LottieAnimationView av = findViewById(android.R.id.icon);
		if (av.getRepeatCount() == 0) {
			av.setRepeatCount(LottieDrawable.INFINITE);
		}
	}

	/**
	 * Builds the shake path: a ShakeDetector listens to the accelerometer, and its registration
	 * follows the lifecycle through onSensorLifecycleEvent. "shake" is posted at once so the
	 * prompt shows before any movement.
	 */
	private MutableLiveData<String> createShakeSource() {
		final MutableLiveData<String> source = new MutableLiveData<>();
		final SensorManager sensorManager = ContextCompat.getSystemService(this, SensorManager.class);
		SensorEventListener listener = new ShakeDetector(this, source, sensorManager);
		getLifecycle().addObserver((LifecycleEventObserver) (owner, event) ->
				onSensorLifecycleEvent(this, sensorManager, listener, event));
		source.postValue("shake");
		return source;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setStatusBarLight(this, false);
		setContentView(R.layout.activity_birthday_candle);

		final LottieAnimationView av = findViewById(android.R.id.icon);
		// Plays only the part of the timeline between about 32% and 64%; onCandleStateChanged
		// later widens it to run to the end.
		av.setMinProgress(0.3167f);
		av.setMaxProgress(0.6444f);
		av.playAnimation();

		final TextView textNote = findViewById(android.R.id.text1);
		final TextView textTip = findViewById(android.R.id.text2);
		textTip.setText(R.string.birthday_popup);

		// A single stream of state strings, fed by whichever input path is chosen below.
		final MediatorLiveData<String> micState = new MediatorLiveData<>();
		final boolean hasMicPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED;

		if (!hasMicPermission) {
			// Without the permission, the shake source's values are posted again into micState.
			micState.addSource(createShakeSource(), value -> micState.postValue(value));
		} else {
			final MutableLiveData<Boolean> state = new MutableLiveData<>();
			// The recorder shares micState and a Boolean LiveData with its listener. prepareBuffer
			// starts mic setup off the main thread, and the observer starts capture on a resume
			// once setup is ready.
			final SoundRecorder recorder = new MicRecorder(this, micState, state);
			recorder.setListener(new RecorderStateListener(this, state, recorder));
			recorder.prepareBuffer();
			getLifecycle().addObserver((LifecycleEventObserver) (owner, event) ->
					onRecorderLifecycleEvent(this, recorder, event));
		}

		// Observed with the activity as owner, so updates are delivered only while it is at least
		// started.
		micState.observe(this, state -> onCandleStateChanged(this, textNote, av, state));


		final View button = findViewById(R.id.bt);
		button.setOnClickListener(v -> finish());

		av.addAnimatorListener(new Animator.AnimatorListener() {
			@Override
			public final void onAnimationStart(Animator animator) {
			}

			@Override
			public final void onAnimationEnd(Animator animator) {
				// Reveals the tip and the close button with their entry animations after playback
				// ends.
				textTip.setVisibility(View.VISIBLE);
				textTip.startAnimation(AnimationUtils.loadAnimation(BirthdayCandleActivity.this, R.anim.push_up_in));
				button.setVisibility(View.VISIBLE);
				button.startAnimation(AnimationUtils.loadAnimation(BirthdayCandleActivity.this, android.R.anim.fade_in));
			}

			@Override
			public final void onAnimationCancel(Animator animator) {
			}

			@Override
			public final void onAnimationRepeat(Animator animator) {
			}
		});
	}

	/**
	 * setFinished, onShakeDetected and onCandleBlownOut only raise finished, which makes both
	 * lifecycle handlers ignore later events.
	 */
	static void setFinished(BirthdayCandleActivity activity) {
		activity.finished = true;
	}

	static MutableLiveData<String> createShakeSourceFor(BirthdayCandleActivity activity) {
		return activity.createShakeSource();
	}

	static void onShakeDetected(BirthdayCandleActivity activity) {
		activity.finished = true;
	}

	static void onCandleBlownOut(BirthdayCandleActivity activity) {
		activity.finished = true;
	}

	static MutableLiveData getStateData(BirthdayCandleActivity activity) {
		return activity.stateData;
	}

	/** State published by the task-based listener path ("mic", "result"). */
	private final MutableLiveData<String> stateData = new MutableLiveData<>();

	/**
	 * Task-based form of the recorder: holds the AudioRecord, the run flags and the callback that
	 * VolumeSamplingTask reports to on the handler's thread.
	 */
	public static class BirthdayCandleTaskBase {
		public interface BirthdayCandleCallbackBase {
		}

		private final Handler handler = new Handler(Looper.getMainLooper());
		private AudioRecord audioRecord;
		private int bufferSize;
		/**
		 * active blocks a second startListening; cancelled is reset on each start; recording is
		 * set from outside through setRecording.
		 */
		private boolean active, recording, cancelled;
		private int progressNum;
		private BirthdayCandleCallbackBase callback;

		public void setActive(boolean active) {
			this.active = active;
		}

		public void setCallback(BirthdayCandleCallbackBase callback) {
			this.callback = callback;
		}

		/** Opens the mic as SoundRecorder.initRecord does and starts sampling on a new thread. */
		public void startListening() {
			if (active) {
				return;
			}
			// The AudioRecord is built once and reused by later starts until onSampleReady
			// releases it.
			if (audioRecord == null) {
				bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// Any size of 0 or less, error codes included, returns without changing active.
				if (bufferSize <= 0) {
					return;
				}
				AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				if (record.getState() != AudioRecord.STATE_INITIALIZED) {
					record.release();
					return;
				}
				audioRecord = record;
			}
			// Flags are set before the thread starts, so a second call returns early and the task
			// starts with cancelled false.
			active = true;
			cancelled = false;
			new Thread(new VolumeSamplingTask(this, new ByteArrayOutputStream())).start();
		}

		/** Called with each finished sample; the recorder is released once sampling has stopped. */
		public void onSampleReady() {
			// Releases only when neither active nor recording. The field is then nulled, so the
			// next startListening builds a new record.
			if (!active && !recording && audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
		}

		public static void setProgressNum(BirthdayCandleTaskBase task, int value) {
			task.progressNum = value;
		}

		static void setRecording(BirthdayCandleTaskBase task, boolean recording) {
			task.recording = recording;
		}

		static AudioRecord getAudioRecord(BirthdayCandleTaskBase task) {
			return task.audioRecord;
		}

		static int getBufferSize(BirthdayCandleTaskBase task) {
			return task.bufferSize;
		}

		static boolean isActive(BirthdayCandleTaskBase task) {
			return task.active;
		}

		static boolean isCancelled(BirthdayCandleTaskBase task) {
			return task.cancelled;
		}

		static BirthdayCandleCallbackBase getCallback(BirthdayCandleTaskBase task) {
			return task.callback;
		}

		static Handler getHandler(BirthdayCandleTaskBase task) {
			return task.handler;
		}
	}
}

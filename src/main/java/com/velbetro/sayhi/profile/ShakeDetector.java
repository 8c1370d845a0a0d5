/*
 * Listens to the accelerometer and reports a shake once it has ended. Readings above the threshold
 * keep updating lastShakeTime, and the first calmer reading more than 100 ms after the last strong
 * one posts "result", unregisters this listener and calls onShakeDetected. A reading exactly at
 * the threshold counts as calm.
 */
package com.velbetro.sayhi.profile;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

final class ShakeDetector implements SensorEventListener {
    final BirthdayCandleActivity activity;
    final MutableLiveData observer;
    final SensorManager sensorManager;
    /**
     * 0 means no strong reading has been seen since the last report; otherwise it holds the uptime
     * of the latest strong reading.
     */
    private long lastShakeTime;

    ShakeDetector(BirthdayCandleActivity activity, MutableLiveData observer, SensorManager sensorManager) {
        this.activity = activity;
        this.observer = observer;
        this.sensorManager = sensorManager;
        this.lastShakeTime = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;

        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // The squared magnitude is compared with a squared threshold, so no square root is needed;
        // gravity alone at rest gives about 96, which is 9.8 squared.
        double acceleration = (double) (x * x) + y * y + z * z;

        if (384.6815495792689 < acceleration) { // squared magnitude above (2 g)^2
            long now = SystemClock.uptimeMillis();
            if (lastShakeTime == 0) {
                lastShakeTime = now;
            } else {
                lastShakeTime = now;
            }
        } else {
            long now = SystemClock.uptimeMillis();
            // Example: last strong reading at 5000 ms and a calm reading at 5150 ms gives 150 >
            // 100, so the shake is reported; a calm reading at 5080 ms keeps waiting.
            if (lastShakeTime > 0 && (now - lastShakeTime > 100)) {
                lastShakeTime = 0;
                observer.postValue("result");
                // Unregistering here means each registration reports at most one shake.
                sensorManager.unregisterListener(this);
                BirthdayCandleActivity.onShakeDetected(activity);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no-op
    }
}

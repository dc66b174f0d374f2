/*
 * Turns accelerometer events into numbered shakes. Each event's acceleration is converted to
 * multiples of earth gravity, weak events are ignored, and strong events close together are merged
 * into one shake. The count passed to the listener rises with each separate shake and starts over
 * after three seconds without a strong event.
 */
package com.apps.zyinx.smoothieshaker.Helpers;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when the g-force of an accelerometer event passes the threshold.
 */
public class ShakeDetector implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener == null) return;

        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Vector length in g; a phone at rest reads about 1, so only a jolt above 2.7 g counts.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) return;

        // Event timestamps are in nanoseconds; dividing by a million gives milliseconds.
        long now = event.timestamp / 1000000;
        // Strong events within the slop time of the previous strong event belong to the same shake.
        boolean sameShake = mShakeCount > 0 && now - mShakeTimestamp < SHAKE_SLOP_TIME_MS;
        // Example: strong events at 0, 300 and 900 ms report 1, nothing, then 2, because 900 is
        // 600 ms after the last strong event.
        if (now - mShakeTimestamp > SHAKE_COUNT_RESET_TIME_MS) mShakeCount = 0;
        mShakeTimestamp = now;
        if (sameShake) return;

        mShakeCount++;
        mListener.onShake(mShakeCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

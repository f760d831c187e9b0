/*
 * Checks accelerometer events at a limited rate against the last sample that was kept, and calls
 * the listener for each sample whose change passes the threshold. register() first drops any
 * registration of this listener, then adds one for the default accelerometer; unregister() removes
 * it.
 */
package com.talvevik.dating.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer shake detector, sampling at most every c_SampleInterval ms: a sample whose summed
 * change on the three axes, in m/s^2 times 100, exceeds the threshold (4000 = 40 m/s^2) since the
 * previous sample (0,0,0 before the first) is a shake.
 */
public class ShakeSensor implements SensorEventListener {
    public interface OnShakeListener {
        void onShakeComplete(SensorEvent event);
    }

    private static final long c_SampleInterval = 100;
    private final SensorManager sensorManager;
    private final int threshold;
    private OnShakeListener shakeListener;
    private float lastX, lastY, lastZ;
    private long lastTime;

    public ShakeSensor(Context context, int threshold) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.threshold = threshold;
    }

    public void setShakeListener(OnShakeListener listener) {
        shakeListener = listener;
    }

    public void register() {
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.uptimeMillis();
        // Events less than 100 ms after the last kept one are dropped without touching the stored
        // axes, so each change spans the whole sampled interval.
        if (now - lastTime < c_SampleInterval) {
            return;
        }
        lastTime = now;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
        lastX = x;
        lastY = y;
        lastZ = z;
        // The change is scaled by 100 before the comparison: axis changes of 15, 20 and 10 m/s^2
        // give 45 * 100 = 4500, which counts as a shake for threshold 4000.
        if (change * 100 > threshold && shakeListener != null) {
            shakeListener.onShakeComplete(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

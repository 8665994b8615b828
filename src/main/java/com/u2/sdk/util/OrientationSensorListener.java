/*
 * Writes a fresh reading into the shared U2SDKService.appIsLandscape flag on every accelerometer
 * event.
 */
package com.u2.sdk.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.u2.sdk.core.U2SDKService;

/**
 * Follows the accelerometer: gravity mostly along x means the device is held landscape.
 */
public class OrientationSensorListener implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is x and values[1] is y. Held upright, gravity of about 9.8 falls on y, which
        // gives false, and a tie also gives false.
        U2SDKService.appIsLandscape = Math.abs(event.values[0]) > Math.abs(event.values[1]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Combines accelerometer and magnetic field readings into an azimuth. start registers for each
 * sensor the device has, and stop unregisters them. Each reading updates the latest gravity or
 * field values. Once both exist and form a valid rotation matrix, the azimuth turns arrowView and
 * goes to the accuracy listener.
 */
package com.cydevex.pro.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

import com.cydevex.pro.adapter.AccuracyChangeInterface;

/**
 * Azimuth from the accelerometer and the magnetic field sensor: each reading turns the dial
 * (arrowView) so that its north points north and reports the azimuth in degrees.
 */
public class Compass implements SensorEventListener {
    public ImageView arrowView;

    private final SensorManager sensorManager;
    /**
     * These arrays hold each sensor's latest reading, and the flags below mark whether each has
     * arrived at least once.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private AccuracyChangeInterface accuracyChange;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setAccuracyChange(AccuracyChangeInterface accuracyChange) {
        this.accuracyChange = accuracyChange;
    }

    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A missing sensor is not registered, and then no azimuth is ever computed.
        if (accelerometer != null) sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        if (magnetic != null) sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // Returns until both sensors have reported and the rotation matrix can be built;
        // getRotationMatrix fails, for example, in free fall.
        if (!hasGravity || !hasGeomagnetic || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians from -π to π. Adding 360 and taking the
        // remainder maps it to 0–360, so -90° becomes 270.
        float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        if (arrowView != null) {
            // The dial turns against the heading: at a heading of 270 it is rotated by -270
            // degrees.
            arrowView.setRotation(-azimuth);
        }
        if (accuracyChange != null) {
            accuracyChange.onAccuracyChange(azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

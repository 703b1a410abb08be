package com.cydevex.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;

import webapi.WebApiServer;

/**
 * The part of the main screen's start that a device does and Robolectric does not: the web API
 * stand-in server with api.host pointed at it, the location permission, the sensors, the location
 * provider, the geocoder, the launcher intent and the sticky connectivity broadcast.
 */
public class MainScreenHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public WebApiServer server;
    public ActivityController<MainActivity> controller;

    public MainScreenHost startServer(Path data) throws IOException {
        // api.host is built from getPort, not from the 0 passed in.
        server = new WebApiServer(0, data);
        // Must be set before launch, since the app reads it to reach the server.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
        return this;
    }

    public MainScreenHost grantLocation() {
        // Granted before launch, so start-up finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return this;
    }

    public MainScreenHost addSensors(boolean magnetic) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Without the magnetic sensor the screen starts with the accelerometer alone.
        if (magnetic) shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return this;
    }

    public MainActivity launch() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Set on every launch, before setup, so start-up sees GPS enabled.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        // setup runs create, start, postCreate, resume and makes the window visible.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // A device hands its sticky connectivity broadcast to the new receiver through the main
        // looper, after onCreate: the same broadcast, sent once the screen is up.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        return controller.get();
    }

    public void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with now on both clocks and 5 m accuracy.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** Runs what the main looper has due now, waits for background work, and runs its results. */
    public void idle() {
        // 20 rounds give background threads about 500 ms real time; results they post run in the
        // next round, and the final idle runs what the last sleep posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on, as the device's time would, with background work finishing meanwhile. */
    public void wait(Duration duration) {
        // Steps of 100 ms looper time each with 20 ms real sleep: 3 s is 30 steps, about 600 ms
        // real.
        for (long ms = 0; ms < duration.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Draws the screen frame by frame while the clock runs on, as the device's display does. */
    public void render(Activity activity, Duration duration) {
        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, which the decor view has before layout.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        // 16 ms per frame, about 60 frames a second.
        for (long ms = 0; ms < duration.toMillis(); ms += 16) {
            screen.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        idle();
    }

    public void stop() {
        // Null checks let stop run when a test never launched or never served.
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
        System.clearProperty("api.host");
    }
}

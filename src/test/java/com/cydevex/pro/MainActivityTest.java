/*
 * Robolectric tests of MainActivity's main screen. Each test resets process-wide state, points the
 * shadowed geocoder at ADDRESS and starts a host on the stubs/webapi directory, which is stopped
 * after the test. Tests grant location, add sensors, launch the activity and feed location fixes
 * through the host. The static helpers fetch the map asynchronously, tap the map view, and pick
 * out the target marker. The tests cover startup, the my-location and target panels, the compass,
 * drawer items, zoom, offline use and the permission flow.
 */
package com.cydevex.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cydevex.pro.model.MyDataBase;
import com.cydevex.pro.model.MySharedPreferences;
import com.cydevex.pro.utils.Utilitys;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import introduction.Introduction;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class MainActivityTest {
    /**
     * HostGeocoder returns this line for any point, so every expected address and marker title
     * below equals it.
     */
    static final String ADDRESS = "Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France";
    private MainScreenHost host;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Set before launch so lookups made during startup already find an address.
        HostGeocoder.addressLine = ADDRESS;
        host = new MainScreenHost().startServer(Path.of("stubs/webapi"));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static GoogleMap map(Activity activity) {
        // A one-element array lets the lambda store the map, since it may only capture effectively
        // final locals. Idling runs the posted callback; without it the result would still be
        // null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void tapMap(Activity activity, float dx, float dy) {
        // The touch goes to the first child of the map fragment's view, at its centre shifted by
        // dx and dy pixels.
        View mapView = ((ViewGroup) ((SupportMapFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map)).getView()).getChildAt(0);
        float x = mapView.getWidth() / 2f + dx;
        float y = mapView.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, which keeps the gesture a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The target is taken to be the first marker with a title; the result is null when no marker
     * has one.
     */
    static Marker target(GoogleMap map) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle() != null) return marker;
        }
        return null;
    }

    @Test
    public void startShowsTheMapOnSatelliteWithLiveCoordinatesDrawerAndIntroduction() {
        // Style 7 lies outside 0..4, so the expected text uses the saved style, as the live label
        // does.
        MainActivity activity = host.grantLocation().addSensors(true).launch();
        GoogleMap map = map(activity);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        TextView live = activity.findViewById(R.id.coordinate_realtime);
        assertEquals(ContextCompat.getColor(activity, R.color.coordinate_realtime_2), live.getCurrentTextColor());
        assertEquals(Utilitys.getFormattedLocationInDegree(activity, map.getCameraPosition().target, true, 7), live.getText().toString());

        activity.findViewById(R.id.menu_btn).performClick();
        host.render(activity, Duration.ofSeconds(1));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        // After three seconds exactly one activity has been started for result, the introduction;
        // the second null proves there is no other.
        host.wait(Duration.ofSeconds(3));
        Intent intro = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Introduction.class.getName(), intro.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void locationFixShowsMyLocationPanelAndSaveStoresAFavourite() {
        MainActivity activity = host.grantLocation().addSensors(true).launch();
        host.fix(48.8584, 2.2945);
        View panel = activity.findViewById(R.id.layout_marker_my_location);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(ADDRESS, text(panel, R.id.address_lb));
        // Worked values: 48.8584 × 600000 = 29315040, which is 48° and 51.5040', and 2.2945 ×
        // 600000 = 1376700, which is 2° and 17.6700'.
        assertEquals("GPS coordinates: N 48° 51.5040', E 2° 17.6700'", text(panel, R.id.lat_long_lb));
        assertTrue(text(panel, R.id.magnetic_declination_text).startsWith("Magnetic declination: "));
        // The fix is also stored in preferences as text.
        assertEquals("48.8584", MySharedPreferences.getInstance(activity).getMyLocationLat());

        panel.findViewById(R.id.save_favorite_btn).performClick();
        // The save completes within the two seconds waited, leaving exactly one favourite whose
        // name has the "My location: " prefix.
        host.wait(Duration.ofSeconds(2));
        Cursor favourites = new MyDataBase(activity).getHistoryFavoriteData();
        assertEquals(1, favourites.getCount());
        assertEquals("My location: " + ADDRESS, favourites.getString(favourites.getColumnIndex(MyDataBase.address_name)));
    }

    @Test
    public void cursorAndMapTapDropTheTargetThatIsSavedClearedAndRestored() {
        MainActivity activity = host.grantLocation().addSensors(true).launch();
        host.fix(48.8584, 2.2945);
        GoogleMap map = map(activity);
        // A tap 200 px right of centre should drop the target east of the fix, which the longitude
        // check below confirms.
        tapMap(activity, 200, 0);
        host.wait(Duration.ofSeconds(2));
        Marker target = target(map);
        assertNotNull(target);
        assertEquals(ADDRESS, target.getTitle());
        assertTrue(target.getPosition().longitude > 2.2945);
        View panel = activity.findViewById(R.id.layout_marker_infor);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(ADDRESS, text(panel, R.id.address_lb));
        assertEquals("GPS coordinates: " + Utilitys.getFormattedLocationInDegree(activity, target.getPosition(), false, 7), text(panel, R.id.lat_long_lb));
        assertEquals(Utilitys.CalculationByDistance(activity, new LatLng(48.8584, 2.2945), target.getPosition()), text(panel, R.id.distance_lb));
        // The " ft" suffix shows the saved unit is not metric and the distance is under 5280 ft.
        assertTrue(text(panel, R.id.distance_lb).endsWith(" ft"));
        // Dropping a target also writes one history row for its address.
        assertEquals(1, new MyDataBase(activity).getHistoryData(ADDRESS).getCount());

        activity.findViewById(R.id.clear_pin_btn).performClick();
        assertNull(target(map));
        assertEquals(View.GONE, panel.getVisibility());

        // The centre cursor drops the target exactly at the camera target.
        activity.findViewById(R.id.center_cursor).performClick();
        host.wait(Duration.ofSeconds(2));
        LatLng dropped = target(map).getPosition();
        assertEquals(map.getCameraPosition().target, dropped);
        // A drag starts the 2-minute auto-follow timer, which closing the screen stops.
        View wrapper = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        long now = SystemClock.uptimeMillis();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 400, 100, 0));
        // Destroying the screen must cancel the timer. Idling three minutes passes its two-minute
        // delay, and a zero next-task time means nothing is left queued.
        host.controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(Duration.ZERO, shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());

        // A relaunch restores the dropped target to within 1e-9 degrees.
        GoogleMap next = map(host.launch());
        host.wait(Duration.ofSeconds(2));
        assertEquals(dropped.latitude, target(next).getPosition().latitude, 1e-9);
        assertEquals(dropped.longitude, target(next).getPosition().longitude, 1e-9);
    }

    @Test
    public void compassTurnsWithTheSensorsCyclesItsStylesAndTurnsTheMap() {
        MainActivity activity = host.grantLocation().addSensors(true).launch();
        host.fix(48.8584, 2.2945);
        View compassButton = activity.findViewById(R.id.simple_compass);
        compassButton.performClick();
        // The first click sets compass state 0.
        assertEquals(0, MySharedPreferences.getInstance(activity).getCompassState());
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Gravity on z only means the device lies flat.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.81f}).build());
        // The horizontal field points along -x, so north is to the device's left and its top faces
        // east (azimuth 90).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{-20, 0, -40}).build());
        // The arrow turns opposite to the heading, -90°, and the label reads "90° E" because
        // updateText's index is round(90 / 45) = 2.
        assertEquals(-90, activity.findViewById(R.id.main_image_arrow).getRotation(), 0.5);
        assertEquals("90° E", text(activity.getWindow().getDecorView(), R.id.compass_chi_so));

        View explore = activity.findViewById(R.id.my_explore_btn);
        // In explore mode a new sensor event turns the camera bearing to the heading; a second
        // click puts it back to 0.
        explore.performClick();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{-20, 0, -40}).build());
        assertEquals(90, map(activity).getCameraPosition().bearing, 0.5);
        explore.performClick();
        assertEquals(0, map(activity).getCameraPosition().bearing, 0.01);

        // Further clicks cycle the display: the needle is shown, then hidden along with the
        // explore button.
        compassButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chi_so).getVisibility());
        compassButton.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chi_so).getVisibility());
        assertEquals(View.INVISIBLE, explore.getVisibility());
    }

    @Test
    public void withoutMagneticSensorTheWarningShowsAndTheCompassHides() {
        // With addSensors(false), the compass click brings up the error dialog within five
        // seconds, saves state 2 and keeps the needle hidden.
        MainActivity activity = host.grantLocation().addSensors(false).launch();
        activity.findViewById(R.id.simple_compass).performClick();
        host.wait(Duration.ofSeconds(5));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.compass_error_msg), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, MySharedPreferences.getInstance(activity).getCompassState());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chi_so).getVisibility());
    }

    private static void drawerItem(Activity activity, int position) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // The click is at a drawer list position with no item view; idling runs the dialog or
        // activity start it triggers.
        drawer.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirDialogsAndScreens() {
        MainActivity activity = host.grantLocation().addSensors(true).launch();
        // Clearing the activities started at launch, such as the introduction, makes startedClass
        // see only the drawer's starts.
        shadowOf(activity).clearNextStartedActivities();
        drawerItem(activity, 1);
        AlertDialog mapTypes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the map-type dialog sets a normal map and saves that type.
        mapTypes.getListView().performItemClick(null, 0, 0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, MySharedPreferences.getInstance(activity).getMapType());

        drawerItem(activity, 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(1, MySharedPreferences.getInstance(activity).getCompassState());

        drawerItem(activity, 4);
        assertEquals(HistoryActivity.class.getName(), startedClass(activity));
        drawerItem(activity, 8);
        assertEquals(SettingActivity.class.getName(), startedClass(activity));
        drawerItem(activity, 13);
        assertEquals(Introduction.class.getName(), startedClass(activity));
        drawerItem(activity, 11);
        // The mail intent is wrapped in a chooser, so the SENDTO intent is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        drawerItem(activity, 14);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search"));

        drawerItem(activity, 12);
        Dialog vote = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_update_msg), text(vote.getWindow().getDecorView(), R.id.check_app_version_msg));
        vote.findViewById(R.id.ok_vote_button).performClick();
        // The OK button opens the store details page for the app's own package.
        assertEquals("market://details?id=com.cydevex.pro", shadowOf(activity).getNextStartedActivity().getDataString());

        // Items 5 and 3 only show dialogs; the final null shows they start no activity.
        drawerItem(activity, 5);
        assertEquals(activity.getString(R.string.need_install_map_measure),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        drawerItem(activity, 3);
        String offer = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(offer, offer.startsWith("Buy the share feature"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void zoomButtonsStepByOneAndSettingsHideThem() {
        MainActivity activity = host.grantLocation().addSensors(true).launch();
        GoogleMap map = map(activity);
        float zoom = map.getCameraPosition().zoom;
        activity.findViewById(R.id.zoom_in).performClick();
        // Each button changes zoom by exactly one level.
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 1e-6);
        activity.findViewById(R.id.zoom_out).performClick();
        assertEquals(zoom, map.getCameraPosition().zoom, 1e-6);

        MySharedPreferences.getInstance(activity).putZoomOptionHide(true);
        // Pausing and resuming makes the screen read the zoom-hide preference again.
        host.controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.zoom_view).getVisibility());
    }

    @Test
    public void offlineTheHelpPanelShowsAndATapDropsNoMarker() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utilitys.hasConnection report offline before launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = host.grantLocation().addSensors(true).launch();
        host.wait(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.layout_setting_for_theme_map).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.go_network_layout).getVisibility());

        GoogleMap map = map(activity);
        LatLng before = map.getCameraPosition().target;
        tapMap(activity, 200, 0);
        host.wait(Duration.ofSeconds(2));
        // The tap still moves the camera toward it, but no marker is added while offline.
        assertTrue(map.getCameraPosition().target.longitude > before.longitude);
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void withoutPermissionTheExplanationAsksAndGrantingStartsUpdates() {
        MainActivity activity = host.addSensors(true).launch();
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_approve_permission_location),
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        // The positive button requests permissions with request code 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        host.grantLocation();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granting both requested permissions starts location updates, so the following fix
        // updates GlobalValue and shows the my-location panel.
        activity.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.fix(48.8584, 2.2945);
        assertEquals(48.8584, GlobalValue.mLatitude, 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_marker_my_location).getVisibility());
    }
}

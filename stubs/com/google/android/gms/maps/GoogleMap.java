// Stand-in for the Google Maps SDK's GoogleMap (a renderer that can't run here): a plain map that
// keeps its camera, map type, padding, flags, markers, lines and listeners. Camera moves apply at
// once and report camera move and idle; a tap on its view reports the LatLng under the finger.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private boolean loaded;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    /**
     * Padding here only shifts the centre that tap uses; the real map also moves its controls and
     * logo inward.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only stores the flag; the real map throws SecurityException without location permission and
     * draws the user's location.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    /**
     * Jumps at once through moveCamera; the real map animates to the new camera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The duration is ignored and onFinish runs before this returns; the real map calls onFinish
     * when the animation ends, or onCancel if it is interrupted.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** What the map shows now: its markers and lines (a view of the stand-in's state). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * Kept but never called, since no marker taps are delivered here; the real map calls it when a
     * marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Likewise never called here; the real map calls it when an info window is tapped.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** The first render: the camera settles where it is, then the map reports itself loaded, once. */
    void reportLoaded() {
        if (loaded) return;
        loaded = true;
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        if (mapLoadedCallback != null) mapLoadedCallback.onMapLoaded();
    }

    /**
     * A tap at (x, y) on the map's view: Web Mercator with 256 dp tiles at the camera's zoom, the
     * camera target at the centre of the padded area, turned by the camera's bearing.
     */
    void tap(float x, float y) {
        if (mapClickListener == null) return;
        double density = view.getResources().getDisplayMetrics().density;
        double worldSize = 256 * density * Math.pow(2, camera.zoom);
        double centreX = padding[0] + (view.getWidth() - padding[0] - padding[2]) / 2.0;
        double centreY = padding[1] + (view.getHeight() - padding[1] - padding[3]) / 2.0;
        double dx = x - centreX;
        double dy = y - centreY;
        double bearing = Math.toRadians(camera.bearing);
        double worldDx = dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double worldDy = dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double targetX = (camera.target.longitude + 180) / 360 * worldSize;
        double targetY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double lng = (targetX + worldDx) / worldSize * 360 - 180;
        double n = Math.PI * (1 - 2 * (targetY + worldDy) / worldSize);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        mapClickListener.onMapClick(new LatLng(lat, lng));
    }
}

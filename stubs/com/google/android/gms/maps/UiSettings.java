// Stand-in for the Google Maps SDK's UiSettings (a renderer that can't run here): keeps the flags.
package com.google.android.gms.maps;

/**
 * Flags are stored but affect nothing.
 */
public final class UiSettings {
    private boolean zoomGestures = true;
    private boolean indoorLevelPicker = true;
    private boolean mapToolbar = true;
    private boolean myLocationButton = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}

// Stand-in for Google Play services' LocationCallback (location services of a device).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

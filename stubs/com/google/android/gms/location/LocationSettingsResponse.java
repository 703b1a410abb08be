// Stand-in for Google Play services' LocationSettingsResponse (location services of a device).
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}

// Stand-in for the Google Maps SDK's OnMapReadyCallback (a renderer that can't run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

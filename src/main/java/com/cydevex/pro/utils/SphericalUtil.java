/*
 * Computes the great-circle distance between two map points with the haversine formula, on a
 * sphere whose radius is EARTH_RADIUS metres.
 */
package com.cydevex.pro.utils;

import com.google.android.gms.maps.model.LatLng;

public class SphericalUtil {
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Great-circle distance between two points, in metres.
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        // Clamping sqrt(h) to 1 keeps asin defined when rounding pushes h just above 1 for nearly
        // opposite points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}

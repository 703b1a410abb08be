/*
 * Callback contract for receiving a new accuracy value and updated location fixes.
 */
package com.cydevex.pro.adapter;

import android.location.Location;

public interface AccuracyChangeInterface {
    void onAccuracyChange(float f);

    void updateLocation(Location location);
}

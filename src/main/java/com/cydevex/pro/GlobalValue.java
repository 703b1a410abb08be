package com.cydevex.pro;

import com.google.android.gms.maps.model.LatLng;

/**
 * State shared by the screens for the life of the process.
 */
public class GlobalValue {
    /**
     * Plain statics with no locking. They live as long as the process and reset on a restart.
     */
    public static boolean startApp = true;
    public static float zomLeverCurrent = 15.0f;
    // The user's last fix; 0,0 means no fix yet.
    public static double mLatitude = 0;
    public static double mLongtitude = 0;
    /**
     * Starts at 0,0, like the fix fields above.
     */
    public static LatLng pointCenterScreen = new LatLng(0, 0);
    // Route distance to the target in metres, as text; empty when there is no route.
    public static String distanceRicRac = "";
    public static String start_address = "";
    public static String cityName = "";
}

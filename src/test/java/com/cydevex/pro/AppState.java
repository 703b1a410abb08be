package com.cydevex.pro;

import com.cydevex.pro.model.MySharedPreferences;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application, but static state lives on in the test JVM: this
 * puts the app's process-wide state back as a new process has it.
 */
public final class AppState {
    public static void reset() throws ReflectiveOperationException {
        // The private static field is set by name, so renaming it in MySharedPreferences breaks
        // every test at setUp.
        Field instance = MySharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (String name : new String[]{"isRequested", "isHaveNewVersion"}) {
            Field flag = MainActivity.class.getDeclaredField(name);
            flag.setAccessible(true);
            flag.set(null, false);
        }
        // These values must be those of a fresh process, as the class comment requires.
        GlobalValue.startApp = true;
        GlobalValue.zomLeverCurrent = 15.0f;
        GlobalValue.mLatitude = 0;
        GlobalValue.mLongtitude = 0;
        GlobalValue.pointCenterScreen = new LatLng(0, 0);
        GlobalValue.distanceRicRac = "";
        GlobalValue.start_address = "";
        GlobalValue.cityName = "";
    }
}

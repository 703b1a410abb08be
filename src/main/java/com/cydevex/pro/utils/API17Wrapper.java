/*
 * Forwards to Display.getRealMetrics, which fills outMetrics with the display's full real size.
 */
package com.cydevex.pro.utils;

import android.util.DisplayMetrics;
import android.view.Display;

public abstract class API17Wrapper {
    public static void getRealMetrics(Display display, DisplayMetrics outMetrics) {
        display.getRealMetrics(outMetrics);
    }
}

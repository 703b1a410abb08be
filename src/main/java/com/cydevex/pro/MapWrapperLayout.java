/*
 * Wraps the map's view and reports a drag to its activity when a touch ends farther from where it
 * began than the system touch slop. The activity receives these reports only if it implements the
 * interface.
 */
package com.cydevex.pro;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps the map's view and tells the activity when the user has dragged the map.
 */
public class MapWrapperLayout extends FrameLayout {

    public interface UpdateMapAfterUserInterection {
        void onUpdateMapAfterUserInterection();
    }

    private UpdateMapAfterUserInterection updateMapAfterUserInterection;
    private float downX;
    private float downY;

    public MapWrapperLayout(Context context) {
        super(context);
        if (context instanceof UpdateMapAfterUserInterection) {
            updateMapAfterUserInterection = (UpdateMapAfterUserInterection) context;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Measures the straight distance between the down and up points. For example, a
                // move of 3 and 4 pixels gives 5, which counts as a drag only if the slop is under
                // 5.
                boolean dragged = Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragged && updateMapAfterUserInterection != null) {
                    updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
                }
                break;
        }
        // Every event still goes on to the map, so the map pans and zooms as usual.
        return super.dispatchTouchEvent(event);
    }
}

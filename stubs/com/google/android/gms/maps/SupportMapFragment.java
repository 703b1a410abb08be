// Stand-in for the Google Maps SDK's SupportMapFragment (a renderer that can't run here): its view
// is a plain colour per map type, and getMapAsync answers with the map on the main thread once the
// view exists; the map reports itself loaded after its first answer only.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final int[] COLOR_OF_MAP_TYPE = {
            0xFFEEEEEE, // none
            0xFFF2EFE9, // normal
            0xFF1E3B2C, // satellite
            0xFFDCE6C8, // terrain
            0xFF26343F, // hybrid
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = new GoogleMap(view);
        view.map = map;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        for (OnMapReadyCallback callback : pending) {
            getMapAsync(callback);
        }
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (!viewCreated) {
            pending.add(callback);
            return;
        }
        handler.post(() -> {
            callback.onMapReady(map);
            handler.post(map::reportLoaded);
        });
    }

    private static class MapView extends View {
        GoogleMap map;
        private float downX;
        private float downY;

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws only the map-type colour; the map keeps markers and lines but they are never
            // drawn, unlike the real fragment.
            int type = map.getMapType();
            canvas.drawColor(COLOR_OF_MAP_TYPE[type >= 0 && type < COLOR_OF_MAP_TYPE.length ? type : 0]);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a tap that stays within touch slop reaches the map; drags and pinches never
            // move the camera here, as they do on the real map.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                map.tap(event.getX(), event.getY());
            }
            return true;
        }
    }
}

package com.cydevex.pro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The main screen's map: the map's view inside a MapWrapperLayout, which reports the user's drags.
 */
public class CustomMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        // The activity becomes the wrapper's context, so drags reach it only if it implements
        // UpdateMapAfterUserInterection. This throws if the fragment is not attached.
        MapWrapperLayout wrapper = new MapWrapperLayout(requireActivity());
        wrapper.addView(mapView);
        return wrapper;
    }
}

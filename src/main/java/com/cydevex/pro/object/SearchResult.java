package com.cydevex.pro.object;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place found by a search: its position and its address.
 */
public class SearchResult {
    /**
     * Both fields are final and set only in the constructor.
     */
    private final LatLng position;
    private final String address;

    public SearchResult(LatLng position, String address) {
        this.position = position;
        this.address = address;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getAddress() {
        return address;
    }
}

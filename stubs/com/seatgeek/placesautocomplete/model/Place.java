// Replacement for the Places autocomplete library's Place (not served by a registry here): one
// suggested place.
package com.seatgeek.placesautocomplete.model;

public class Place {
    public final String description;
    public final String place_id;

    public Place(String description, String place_id) {
        this.description = description;
        this.place_id = place_id;
    }
}

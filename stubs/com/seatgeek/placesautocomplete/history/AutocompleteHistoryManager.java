// Replacement for the Places autocomplete library's history manager (not served by a registry
// here): remembers the places the user picked, newest first, in the app's preferences.
package com.seatgeek.placesautocomplete.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.seatgeek.placesautocomplete.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteHistoryManager {
    private static final int MAX_PLACES = 20;
    private final SharedPreferences preferences;
    private final String key;

    public AutocompleteHistoryManager(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences("places_autocomplete", Context.MODE_PRIVATE);
        key = name;
    }

    public void addItemToHistory(Place place) {
        JSONArray history = new JSONArray();
        try {
            history.put(new JSONObject().put("description", place.description).put("place_id", place.place_id));
            for (Place past : getPastSelections()) {
                if (history.length() < MAX_PLACES && !past.description.equals(place.description)) {
                    history.put(new JSONObject().put("description", past.description).put("place_id", past.place_id));
                }
            }
        } catch (JSONException e) {
            return;
        }
        preferences.edit().putString(key, history.toString()).apply();
    }

    public List<Place> getPastSelections() {
        List<Place> places = new ArrayList<>();
        try {
            JSONArray history = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < history.length(); i++) {
                JSONObject place = history.getJSONObject(i);
                places.add(new Place(place.getString("description"), place.optString("place_id")));
            }
        } catch (JSONException ignored) {
        }
        return places;
    }
}

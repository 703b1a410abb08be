// Replacement for the Places autocomplete library's PlacesApi (not served by a registry here):
// asks Google's place-autocomplete endpoint for predictions of the typed text. When the system
// property api.host is set, the request goes to that scheme and host instead.
package com.seatgeek.placesautocomplete;

import com.seatgeek.placesautocomplete.model.AutocompleteResultType;
import com.seatgeek.placesautocomplete.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlacesApi {
    private final String googleApiKey;

    public PlacesApi(String googleApiKey) {
        this.googleApiKey = googleApiKey;
    }

    public List<Place> autocomplete(String input, AutocompleteResultType type) throws IOException, JSONException {
        String host = System.getProperty("api.host", "https://maps.googleapis.com");
        URL url = new URL(host + "/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(input, "UTF-8")
                + "&types=" + type.queryParam + "&key=" + URLEncoder.encode(googleApiKey, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        } finally {
            connection.disconnect();
        }
        JSONArray predictions = new JSONObject(body.toString(StandardCharsets.UTF_8.name())).optJSONArray("predictions");
        List<Place> places = new ArrayList<>();
        for (int i = 0; predictions != null && i < predictions.length(); i++) {
            JSONObject prediction = predictions.getJSONObject(i);
            places.add(new Place(prediction.getString("description"), prediction.optString("place_id")));
        }
        return places;
    }
}

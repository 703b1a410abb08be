/*
 * Builds a Directions API request for the given travel mode, fetches it on the thread pool, and
 * reads the first route's first leg on the main thread. The decoded overview line goes to the
 * listener as a polyline, followed by getDirectionsSeccess. Any failure in fetching or reading
 * ends in noDirection instead. A progress dialog covers the request when showProgress(true) was
 * called before drawDirection.
 */
package com.cydevex.pro.utils;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.cydevex.pro.BaseActivity;
import com.cydevex.pro.GlobalValue;
import com.cydevex.pro.MainActivity;
import com.cydevex.pro.R;
import com.cydevex.pro.model.MySharedPreferences;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks the Directions API for a route in the chosen travel mode, decodes the first route's line and
 * hands it to the listener with the route's length in GlobalValue.distanceRicRac (metres, as text)
 * and its start address in GlobalValue.start_address.
 */
public class DirectionsJSONParser {

    public interface DrawPolilynine {
        void AddPolilynine(PolylineOptions polylineOptions);

        void noDirection();

        void getDirectionsSeccess();
    }

    private static DLog log = new DLog();
    private final Context context;
    private final DrawPolilynine listener;
    private final MainActivity.RouterMode mode;
    private boolean isShowProgress = false;
    private BaseActivity.MyProgressDialog progressDialog;

    public DirectionsJSONParser(Context context, DrawPolilynine listener, MainActivity.RouterMode mode) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    public void showProgress(boolean isShow) {
        isShowProgress = isShow;
    }

    public void drawDirection(Context context, LatLng from, LatLng to) {
        // Walking and bicycling use their own names; any other mode, including null, asks for
        // driving.
        String travelMode = mode == MainActivity.RouterMode.MODE_WALKING ? "walking"
                : mode == MainActivity.RouterMode.MODE_BICYCLING ? "bicycling" : "driving";
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and %f prints
        // six decimals.
        String url = Utilitys.apiUrl("https://maps.googleapis.com/maps/api/directions/json?")
                + String.format(Locale.US, "origin=%f,%f&destination=%f,%f", from.latitude, from.longitude, to.latitude, to.longitude)
                + "&mode=" + travelMode
                + "&key=" + MySharedPreferences.getInstance(context).getGoogleMapDirectionKeyId();
        if (isShowProgress) {
            progressDialog = new BaseActivity.MyProgressDialog(context);
            progressDialog.show();
        }
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new DirectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private class DirectionTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    return StreamUtils.convertToString(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                log.e("DirectionsJSONParser", e.toString());
                // An empty body makes the JSON parse in onPostExecute throw, so a failed fetch
                // also reaches noDirection.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String body) {
            // The dialog is closed before parsing, so it also goes away when the reading fails.
            if (progressDialog != null) progressDialog.dismiss();
            try {
                // Only the first route and its first leg are read. A missing key or an empty array
                // throws and ends in noDirection.
                JSONObject route = new JSONObject(body).getJSONArray("routes").getJSONObject(0);
                JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
                List<LatLng> points = decodePolyline(route.getJSONObject("overview_polyline").getString("points"));
                // The distance value is the leg's length in metres, stored as text.
                GlobalValue.distanceRicRac = String.valueOf(leg.getJSONObject("distance").getLong("value"));
                GlobalValue.start_address = leg.optString("start_address");
                listener.AddPolilynine(new PolylineOptions().addAll(points).width(8)
                        .color(ContextCompat.getColor(context, R.color.route_line)));
                listener.getDirectionsSeccess();
            } catch (Exception e) {
                // No route (ZERO_RESULTS, a refused request, no connection): distanceRicRac stays
                // empty.
                listener.noDirection();
            }
        }
    }

    /**
     * Google's encoded polyline format: each value a signed delta in 1e-5 degrees, 5 bits a char.
     */
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        long lat = 0;
        long lng = 0;
        while (index < encoded.length()) {
            long[] delta = new long[2];
            for (int i = 0; i < 2; i++) {
                long result = 0;
                int shift = 0;
                int b;
                do {
                    // Each char minus 63 is a 5-bit chunk, with the low chunk first. A chunk of
                    // 0x20 or more means more chunks follow.
                    b = encoded.charAt(index++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign: for example, 4 decodes to 2 and 5 decodes to ~2,
                // which is -3.
                delta[i] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            }
            // Each value is a delta from the previous point, so the running sums give absolute
            // positions.
            lat += delta[0];
            lng += delta[1];
            // Positions are in units of 1e-5 degrees; for example, 3850000 becomes 38.5.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}

/*
 * Turns a free-text place query into coordinates plus an address, turns coordinates into an
 * address line, and opens map apps through intents. Building an instance at once starts a
 * background task that calls getAddressFromSearchKey, which queries the Google geocoding web
 * service and, when its status reports a failure, falls back to the OpenStreetMap Nominatim
 * service. The outcome goes to the SearchListener given to the constructor. The static helpers use
 * the platform Geocoder instead and, as a side effect, store the matched locality in
 * GlobalValue.cityName.
 */
package com.cydevex.pro.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydevex.pro.GlobalValue;
import com.cydevex.pro.R;
import com.cydevex.pro.model.MySharedPreferences;
import com.cydevex.pro.object.SearchResult;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportedLatLngToSearch {

    private static DLog log = new DLog();
    /**
     * Package both open methods use to target the maps app directly.
     */
    static String googleMapPackageName = "com.google.android.apps.maps";
    /**
     * Callback contract for the background search; getContext supplies the Context the task runs
     * with, and one of the two result methods is called per search on the main thread.
     */
    public interface SearchListener {
        void onSearchAddressSuccess(SearchResult result);

        /**
         * Receives the search key that failed, not a description of the failure, as onPostExecute
         * shows.
         */
        void onSearchAddressError(String msg);

        Context getContext();
    }

    /**
     * Set by the constructor before the task starts; the inner task reads it when delivering the
     * result.
     */
    public SearchListener searchListener;

    /**
     * Starts the lookup at once, so the listener must be non-null here because getContext is
     * called on it before the task exists.
     */
    public SupportedLatLngToSearch(String searchKey, SearchListener listener) {

        // Above Gingerbread, replaces the calling thread's StrictMode policy with one that permits
        // everything, including network access on that thread; the change applies to the whole
        // thread, not just this object.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        searchListener = listener;
        UpdateAddress updateAddress = new UpdateAddress(searchListener.getContext(), searchKey);
        startAsyncTaskInParallel(updateAddress);
    }

    @SuppressLint("NewApi")
    private void startAsyncTaskInParallel(UpdateAddress updateAddress) {
        // Honeycomb and later run the task on the shared thread pool, so several searches can
        // proceed concurrently rather than one after another.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            updateAddress.executeOnExecutor(UpdateAddress.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            updateAddress.execute((Void[]) null);
    }


    /**
     * Adds the key from stored preferences when one exists; otherwise the request is sent with no
     * key parameter.
     */
    public JSONObject getLocationInfo(Context context, String searchKey) throws IOException {

        String keybackup = "";
        if (!TextUtils.isEmpty(MySharedPreferences.getInstance(context).getGoogleMapSearchKeyId()))
            keybackup = "&key=" + MySharedPreferences.getInstance(context).getGoogleMapSearchKeyId();

        return getLocationInfo(searchKey, keybackup);
    }


    /**
     * Returns the parsed response, an empty JSONObject when the request or parsing fails, or null
     * when the text contains ZERO_RESULTS. Network errors are printed, not thrown; only closing
     * the stream can throw IOException. keybackup must be empty or already start with "&key=".
     */
    public JSONObject getLocationInfo(String searchKey, String keybackup) throws IOException {

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        InputStream inputStream = null;
        try {
            // The key is percent-encoded, so "New York" becomes "New%20York" and "&", "#", "+"
            // or "?" stay part of the address.
            String URL_Json_Google_Host = Utilitys.apiUrl("https://maps.googleapis.com/maps/api/geocode/json?address=")
                    + Uri.encode(searchKey)
                    + "&sensor=false" + keybackup;

            log.e("Address: ", "URL_Json_Google_Host: " + URL_Json_Google_Host);

            URL url = new URL(URL_Json_Google_Host);
            conn = (HttpURLConnection) url.openConnection();
            // The query travels entirely in the URL; no request body is written.
            conn.setRequestMethod("POST");
            inputStream = conn.getInputStream();

            // Lines are joined without separators, which leaves the JSON valid.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                jsonResults.append(str);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                inputStream.close();
            if (conn != null)
                conn.disconnect();
        }

        // Starting empty means a failed parse still yields an object, which
        // getAddressFromSearchKey then rejects at the missing status key.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(jsonResults.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        log.e("Address: ", "result: " + jsonObj.toString());

        // Tests the whole serialized text, so ZERO_RESULTS anywhere in the response, not only in
        // status, leads to null.
        if (jsonObj.toString().contains("ZERO_RESULTS"))
            return null;

        return jsonObj;
    }

    /**
     * Asks Nominatim for at most one match with address details; returns the parsed array, or an
     * empty array when the request or parsing fails.
     */
    public JSONArray getLocationInfoWithOSM(String searchKey) throws IOException {

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        InputStream inputStream = null;
        try {
            String urlOsm = Utilitys.apiUrl("https://nominatim.openstreetmap.org/?addressdetails=1&q=")
                    + Uri.encode(searchKey)
                    + "&format=json&limit=1";

            log.e("Address: ", "urlOsm: " + urlOsm);

            URL url = new URL(urlOsm);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();

            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                jsonResults.append(str);
            }

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                inputStream.close();
            if (conn != null)
                conn.disconnect();
        }

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = new JSONArray(jsonResults.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        log.e("Address OSM: ", "result: " + jsonArray.toString());

        // An empty array passes this check and is returned as it is; the caller then fails on
        // index 0.
        if (jsonArray.toString().contains("ZERO_RESULTS"))
            return null;

        return jsonArray;
    }

    /**
     * Resolves the query to Google's first result, or to Nominatim's first match when Google's
     * status is one of the five failure values listed below. Any other status, such as OK, takes
     * the Google branch. Returns null for a null response, any JSON error (including an empty
     * result array) or any other exception.
     */
    public SearchResult getAddressFromSearchKey(Context context, String searchKey) {

        Double lat = 0.0, lon = 0.0;
        SearchResult searchResult = null;
        LatLng location = new LatLng(0.0, 0.0);
        try {

            // Use the backup key
            String keybackup = "&key=" + context.getString(R.string.google_api_key_backup);

            JSONObject jsonObject = getLocationInfo(searchKey, keybackup);
            if (jsonObject == null) return null;

            // A response that failed to parse is an empty object, so getString throws
            // JSONException here and the method returns null.
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("OVER_QUERY_LIMIT")
                    || status.equalsIgnoreCase("ZERO_RESULTS")
                    || status.equalsIgnoreCase("REQUEST_DENIED")
                    || status.equalsIgnoreCase("INVALID_REQUEST")
                    || status.equalsIgnoreCase("UNKNOWN_ERROR")) {
                //No result on google map, use OSM.
                JSONArray jsonArray = getLocationInfoWithOSM(searchKey);
                // A null array throws NullPointerException and an empty array throws
                // JSONException; both end in a null result.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                // getDouble also accepts numeric strings, so "lat":"48.85" becomes 48.85.
                lat = jsonObject1.getDouble("lat");
                lon = jsonObject1.getDouble("lon");
                String address_display = jsonObject1.getString("display_name");
                location = new LatLng(lat, lon);

                searchResult = new SearchResult(location, address_display);

            } else {

                // Only the first result is used; {"location":{"lat":40.71,"lng":-74.0}} under
                // geometry gives LatLng(40.71, -74.0).
                JSONArray array = jsonObject.getJSONArray("results");
                JSONObject firstResult = array.getJSONObject(0);
                JSONObject geometry = firstResult.getJSONObject("geometry");

                lat = geometry.getJSONObject("location").getDouble("lat");
                lon = geometry.getJSONObject("location").getDouble("lng");

                String formatted_address = firstResult.getString("formatted_address");
                location = new LatLng(lat, lon);

                searchResult = new SearchResult(location, formatted_address);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            searchResult = null;
        }

        return searchResult;
    }

    /**
     * Same result shape as getAddressFromSearchKey but through the platform Geocoder, so no web
     * key is needed. Returns null when nothing matches or the geocoder throws IOException; other
     * exceptions are not caught here.
     */
    public SearchResult getAddressFromSearchKey2(Context context, String searchKey) {

        LatLng location = null;
        SearchResult searchResult = null;
        String formatted_address = "";

        Address userAddress = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            List<Address> geocodeResults = geocoder.getFromLocationName(searchKey, 1);

            if (geocodeResults != null && !geocodeResults.isEmpty()) {
                userAddress = geocodeResults.get(0);
            }

            if (userAddress == null)
                return null;

            location  = new LatLng(userAddress.getLatitude(), userAddress.getLongitude());

            // Falls back to the locality when the first address line is null or empty.
            if(TextUtils.isEmpty(userAddress.getAddressLine(0)))
                formatted_address = userAddress.getLocality();
            else
                formatted_address = userAddress.getAddressLine(0);

            searchResult = new SearchResult(location, formatted_address);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return searchResult;
    }

    /**
     * Reverse-geocodes to the first address line, trimmed. Returns an empty string when there is
     * no connection or on any failure, including an empty list, whose get(0) throws and is caught
     * below.
     */
    public static String getAddressFromLocation(Context context, double latitude, double longitude) {
        String add = "";
        if (!Utilitys.hasConnection(context))
            return "";

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // Only retrieve the first address.
            if (addresses != null) {

                Address returnedAddress = addresses.get(0);

                // A separate try lets a failure here still leave the address line to be read.
                try {
                    GlobalValue.cityName = returnedAddress.getLocality();
                } catch (Exception e) {
                }

                // A null first line throws here, so the method returns an empty string even though
                // cityName has already been updated.
                add =  returnedAddress.getAddressLine(0).trim();
            }
            else
                log.w("My Current loction address", "No Address returned!");
        } catch (Exception e) {
            e.printStackTrace();
            log.w("My Current loction address", "Canont get Address!");
        }
        return add;
    }

    /**
     * Forward-geocoding counterpart with the same rules: first match only, an empty string on no
     * connection or any failure, and GlobalValue.cityName updated from the match.
     */
    public static String getAddressFromLocation(Context context, String locationName) {
        String add = "";
        if (!Utilitys.hasConnection(context))
            return "";

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocationName(locationName, 1);
            // Only retrieve the first address.
            if (addresses != null) {

                Address returnedAddress = addresses.get(0);

                try {
                    GlobalValue.cityName = returnedAddress.getLocality();
                } catch (Exception e) {
                }

                add =  returnedAddress.getAddressLine(0).trim();
            }
            else
                log.w("My Current loction searchKey", "No Address returned!");
        } catch (Exception e) {
            e.printStackTrace();
            log.w("My Current loction searchKey", "Canont get Address!");
        }
        return add;
    }

    public static void openMapLocation(Context context, Double currentLat, Double currentLong, String title) {

        // Locale.ENGLISH keeps the decimal point a dot: 10.5, 106.7 and "Shop" give
        // q=loc:10.5,106.7 (Shop).
        String googleMapURL = String.format(Locale.ENGLISH, "https://maps.google.com/maps?q=loc:%s,%s (%s)", currentLat, currentLong, title);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleMapURL));
        // Pins the intent to the maps app; if that component is absent, the catch retries with an
        // intent any map handler can take, then shows a toast if none exists.
        intent.setClassName(googleMapPackageName, "com.google.android.maps.MapsActivity");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleMapURL));
                context.startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                Toast.makeText(context, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens directions between two points; any URL handler is used when the maps app is not
     * installed, and startActivity's exception reaches the caller if nothing can handle the URL.
     */
    public static void openMapMarkerDirection(Context context, LatLng currentPos, LatLng desPos) {

        String googleMapURL = "https://maps.google.com/maps?saddr=";
        // From (10.0, 20.0) to (11.5, 21.5) this appends 10.0,20.0&daddr=11.5,21.5.
        googleMapURL += String.format(Locale.ENGLISH, "%s,%s&daddr=%s,%s", currentPos.latitude, currentPos.longitude, desPos.latitude, desPos.longitude);

        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleMapURL));

        if(Utilitys.isAppInstalled(context,googleMapPackageName))
        {
            intent.setClassName(googleMapPackageName, "com.google.android.maps.MapsActivity");
        }
        context.startActivity(intent);
    }

    /**
     * Non-static so it can call the outer lookup and reach the outer searchListener; it holds the
     * Context for its whole run.
     */
    class UpdateAddress extends AsyncTask<Void, Boolean, SearchResult> {

        String searchKey = "";
        Context context;

        public UpdateAddress(Context ctx, String address) {
            context = ctx;
            searchKey = address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchResult doInBackground(Void... params) {

            SearchResult searchResult = null;
            try {
                // Runs on a background thread; the empty catch turns any escaping exception into a
                // null result, which is reported as an error.
                searchResult = getAddressFromSearchKey(context, searchKey);
            } catch (Exception e) {
            }

            return searchResult;
        }

        @Override
        protected void onPostExecute(SearchResult result) {
            // Runs on the main thread; null covers no match, network failure and parse failure
            // alike.
            if (result == null) {
                searchListener.onSearchAddressError(searchKey);
            } else {
                searchListener.onSearchAddressSuccess(result);
            }
        }
    }
}

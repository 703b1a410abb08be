/*
 * Static helpers for the map screens. They format a point in five styles (decimal,
 * degrees-minutes, degrees-minutes-seconds, UTM, MGRS) and parse text back to decimal degrees, and
 * they check coordinate ranges. They also format distances in the saved unit, build share text,
 * wrap Android services (toasts, keyboard, connectivity, installed apps, the Play Store) and
 * produce date and compass text. Formatting without an explicit style, and every distance, read
 * MySharedPreferences, so results follow the saved settings. UTM and MGRS conversion goes through
 * the NGA grid library, whose Point takes longitude first.
 */
package com.cydevex.pro.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevex.pro.R;
import com.cydevex.pro.model.MySharedPreferences;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;
import mil.nga.mgrs.utm.UTM;

public class Utilitys {

    /**
     * These values are the style numbers accepted by getFormattedLocationInDegree, and
     * FORMAT_DECIMAL..FORMAT_MGRS bound the loop in getMarkerLocationAllInforToShare.
     */
    private static final int FORMAT_DECIMAL = 0;
    private static final int FORMAT_DM = 1;
    private static final int FORMAT_DMS = 2;
    private static final int FORMAT_UTM = 3;
    private static final int FORMAT_MGRS = 4;

    /**
     * Clockwise from north in 45° steps, so updateText can index the array with round(degrees /
     * 45) mod 8.
     */
    private static final String[] COMPASS_POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /**
     * With the system property api.host set (for example http://127.0.0.1:8089), a web API URL
     * goes to that scheme and host instead of its own.
     */
    public static String apiUrl(String url) {
        // TextUtils.isEmpty treats both an unset property and an empty one as "use the URL
        // unchanged".
        String host = System.getProperty("api.host");
        // The regex strips only a leading http or https scheme and its authority and keeps the
        // path and query, so a URL with path /v1/x becomes the property value followed by /v1/x. A
        // URL without that prefix is appended whole.
        return TextUtils.isEmpty(host) ? url : host + url.replaceFirst("^https?://[^/]+", "");
    }

    /*--------------------- coordinates -----------------*/

    public static String getFormattedLocationInDegree(Context context, double latitude, double longitude) {
        return getFormattedLocationInDegree(context, latitude, longitude, true);
    }

    public static String getFormattedLocationInDegree(Context context, double latitude, double longitude, boolean gridAllowed) {
        // -1 lies outside 0..4, so the style saved in Settings is used.
        return getFormattedLocationInDegree(context, latitude, longitude, gridAllowed, -1);
    }

    public static String getFormattedLocationInDegree(Context context, LatLng latLng, boolean gridAllowed, int style) {
        return getFormattedLocationInDegree(context, latLng.latitude, latLng.longitude, gridAllowed, style);
    }

    /**
     * Style 0 decimal degrees, 1 degrees and decimal minutes, 2 degrees-minutes-seconds, 3 UTM,
     * 4 MGRS; any other style is the format chosen in Settings. Without gridAllowed, UTM and MGRS
     * show as decimal degrees.
     */
    public static String getFormattedLocationInDegree(Context context, double latitude, double longitude, boolean gridAllowed, int style) {
        // The saved value is applied before the gridAllowed check, so a saved UTM or MGRS choice
        // is also downgraded when grids are not allowed; a saved value outside 0..4 reaches the
        // default branch and prints decimal.
        if (style < FORMAT_DECIMAL || style > FORMAT_MGRS) {
            style = MySharedPreferences.getInstance(context).getCoordinateType();
        }
        if (!gridAllowed && style >= FORMAT_UTM) {
            style = FORMAT_DECIMAL;
        }
        switch (style) {
            case FORMAT_DM:
                return degreesMinutes(latitude, "N", "S") + ", " + degreesMinutes(longitude, "E", "W");
            case FORMAT_DMS:
                return degreesMinutesSeconds(latitude, "N", "S") + ", " + degreesMinutesSeconds(longitude, "E", "W");
            case FORMAT_UTM:
                // Point.point takes longitude first, the reverse of this method's parameters.
                return UTM.from(Point.point(longitude, latitude)).toString();
            case FORMAT_MGRS:
                return MGRS.from(Point.point(longitude, latitude)).coordinate();
            default:
                // Locale.US keeps a dot as the decimal separator on every device locale.
                return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
        }
    }

    private static String degreesMinutes(double value, String positive, String negative) {
        // Rounding the whole value to ten-thousandths of a minute (600000 per degree) before
        // splitting keeps the carry in integers, so minutes never print as 60.0000. For example
        // 48.8584 gives 29315040, which is 48° with 515040 left over, or 51.5040'. The hemisphere
        // comes from the sign and the digits from the absolute value; zero takes the positive
        // letter.
        long tenThousandthsOfMinute = Math.round(Math.abs(value) * 600000);
        return String.format(Locale.US, "%s %d° %.4f'", value < 0 ? negative : positive,
                tenThousandthsOfMinute / 600000, (tenThousandthsOfMinute % 600000) / 10000.0);
    }

    private static String degreesMinutesSeconds(double value, String positive, String negative) {
        // Same carry-safe method in hundredths of a second: 360000 per degree and 6000 per minute.
        // For example 2.2945 gives 826020, which is 2°, then 106020 / 6000 = 17', then 4020 / 100
        // = 40.20".
        long hundredthsOfSecond = Math.round(Math.abs(value) * 360000);
        return String.format(Locale.US, "%s %d° %d' %.2f\"", value < 0 ? negative : positive,
                hundredthsOfSecond / 360000, hundredthsOfSecond % 360000 / 6000, (hundredthsOfSecond % 6000) / 100.0);
    }

    /**
     * Each point is "<hemisphere> <degrees> <minutes> [<seconds>]", for example "S 10 30";
     * S and W give negative values. Returns latitude then longitude.
     */
    public static ArrayList<Double> convertGPSPointToDecimal(String latitude, String longitude) {
        // The list always holds two values, latitude at index 0 and longitude at index 1.
        ArrayList<Double> point = new ArrayList<>();
        point.add(hemisphereToDecimal(latitude));
        point.add(hemisphereToDecimal(longitude));
        return point;
    }

    private static double hemisphereToDecimal(String text) {
        // Trimming first keeps parts[0] the hemisphere letter even when the text has leading
        // spaces.
        String[] parts = text.trim().split("\\s+");
        double value = 0;
        for (int i = 1; i < parts.length; i++) {
            // Token i is divided by 60^(i-1): degrees by 1, minutes by 60, seconds by 3600. So "S
            // 10 30" sums to 10 + 0.5 = 10.5. A non-numeric token throws NumberFormatException,
            // and text with only a letter yields 0.
            value += Double.parseDouble(parts[i]) / Math.pow(60, i - 1);
        }
        // Only S or W, in either case, negate; any other first token leaves the value positive.
        return parts[0].equalsIgnoreCase("S") || parts[0].equalsIgnoreCase("W") ? -value : value;
    }

    public static double[] latLonFromUtm(String utm) throws ParseException {
        // Returns [latitude, longitude], the reverse of the library's longitude-first order; text
        // the parser rejects surfaces as the declared ParseException.
        Point point = UTM.parse(utm).toPoint();
        return new double[]{point.getLatitude(), point.getLongitude()};
    }

    public static double[] latLonFromMgrs(String mgrs) throws ParseException {
        Point point = MGRS.parse(mgrs).toPoint();
        return new double[]{point.getLatitude(), point.getLongitude()};
    }

    /**
     * Both bounds are inclusive, so the poles pass.
     */
    public static boolean checkLatitude(double latitude) {
        return latitude >= -90 && latitude <= 90;
    }

    public static boolean checkLongitude(double longitude) {
        return longitude >= -180 && longitude <= 180;
    }

    /**
     * Text that does not parse gives false instead of an exception. "NaN" parses but fails both
     * comparisons, and a null string still throws NullPointerException from Double.parseDouble.
     */
    public static boolean checkLatitude(String latitude) {
        try {
            return checkLatitude(Double.parseDouble(latitude));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean checkLongitude(String longitude) {
        try {
            return checkLongitude(Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean checkMinute(String minute) {
        return isSexagesimal(minute);
    }

    public static boolean checkSecond(String second) {
        return isSexagesimal(second);
    }

    /**
     * The half-open range [0, 60) rejects 60, which would belong to the next unit up.
     */
    private static boolean isSexagesimal(String text) {
        try {
            double value = Double.parseDouble(text);
            return value >= 0 && value < 60;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static double roundEightDigit(double value) {
        // Rounds to eight decimal places, for example 1.123456789 to 1.12345679.
        return Math.round(value * 1e8) / 1e8;
    }

    /*--------------------- distances -----------------*/

    /**
     * The straight distance between two points, in the unit chosen in Settings.
     */
    public static String CalculationByDistance(Context context, LatLng from, LatLng to) {
        // The metre distance is passed as text and parsed again in formatDistance.
        return formatDistance(context, String.valueOf(SphericalUtil.computeDistanceBetween(from, to)));
    }

    /**
     * metres is a distance in metres, as text. Metric gives m or km, otherwise ft or mi.
     */
    public static String formatDistance(Context context, String metres) {
        // Throws NumberFormatException when the text is not a number.
        double m = Double.parseDouble(metres);
        // Any saved unit other than the metric resource string counts as imperial.
        if (MySharedPreferences.getInstance(context).getMeasureUnit().equals(context.getString(R.string.unit_metric))) {
            // Below 1000 m the value is shown in whole metres, otherwise in kilometres to two
            // places. For example 1500 gives "1.50 km".
            return m < 1000 ? String.format(Locale.US, "%d m", Math.round(m)) : String.format(Locale.US, "%.2f km", m / 1000);
        }
        double feet = m / 0.3048;
        // 0.3048 m per foot and 5280 ft per mile. For example 100 m is 328.08 ft and shows as "328
        // ft"; from 5280 ft (about 1609 m) on, the text is in miles.
        return feet < 5280 ? String.format(Locale.US, "%d ft", Math.round(feet)) : String.format(Locale.US, "%.2f mi", feet / 5280);
    }

    /*--------------------- sharing -----------------*/

    /**
     * The title, then the point in every coordinate format and a map link.
     */
    public static String getMarkerLocationAllInforToShare(Context context, String title, LatLng latLng) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append("\n");
        }
        // Writes five lines, one per style. The three degree styles are all labelled lat/lon, and
        // gridAllowed is true so UTM and MGRS are not downgraded.
        for (int style = FORMAT_DECIMAL; style <= FORMAT_MGRS; style++) {
            text.append(style == FORMAT_UTM ? "* UTM: " : style == FORMAT_MGRS ? "* MGRS: " : "* lat/lon: ")
                    .append(getFormattedLocationInDegree(context, latLng, true, style)).append("\n");
        }
        // The map link always uses six-place decimal degrees, whatever the saved style.
        text.append(String.format(Locale.US, "https://maps.google.com/maps?q=%.6f,%.6f", latLng.latitude, latLng.longitude));
        return text.toString();
    }

    public static void shareLocation(Context context, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the receiving app on each share.
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share)));
    }

    /*--------------------- device -----------------*/

    public static void showToast(Context context, String text) {
        showToast(context, text, false);
    }

    public static void showToast(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that exception is the "no" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static void startAppOnDevice(Context context, String packageName) {
        // A null launch intent, for a missing app or one with no launcher activity, makes this a
        // no-op.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the app's page in the Play Store app, or on the web without it.
     */
    public static void getAppFromGoogleMarket(Context context, String packageName) {
        try {
            // The market scheme needs a store app to handle it. ActivityNotFoundException means
            // none is present, so the web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static Locale getCurrentLocale(Context context) {
        // Returns the first entry of the configuration's locale list, the user's preferred locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /*--------------------- dates and text -----------------*/

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", which sorts as text in time order.
     */
    public static String getCurrentDate_2() {
        // A new SimpleDateFormat per call means no instance is shared, since the class is not
        // thread-safe; Locale.US keeps ASCII digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A feed date with its time zone (RFC 822, "EEE, dd MMM yyyy HH:mm:ss Z") in local time, or ""
     * when it does not parse.
     */
    public static String convertDateTimeZone(String date) {
        return convertDate(date, "EEE, dd MMM yyyy HH:mm:ss Z");
    }

    /**
     * A feed date without a time zone ("yyyy-MM-dd HH:mm:ss"), or "" when it does not parse.
     */
    public static String convertDateTime(String date) {
        return convertDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    private static String convertDate(String date, String pattern) {
        try {
            // Locale.US is needed so English day and month names in the RFC 822 pattern parse on
            // any device locale.
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
            // Both inputs come out as "yyyy-MM-dd HH:mm" without seconds, in the device's default
            // time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Writes a compass heading: whole degrees and the nearest of the eight compass points.
     */
    public static void updateText(TextView textView, float azimuth) {
        // Java's % keeps the sign, so adding 360 and taking % 360 again maps any heading into
        // 0..359. For example -90 becomes 270.
        int degrees = ((Math.round(azimuth) % 360) + 360) % 360;
        // round(degrees / 45) picks the nearest point, and % 8 wraps 338..359 (index 8) back to N.
        // For example 270 gives index 6, "W", and 90 gives 2, "E".
        textView.setText(degrees + "° " + COMPASS_POINTS[Math.round(degrees / 45f) % 8]);
    }
}

/*
 * Keeps the app's user settings and account data as typed key/value pairs in the default
 * SharedPreferences of the stored Context. The many named getter/setter pairs each pass a fixed
 * key constant to one of the generic put*Value/get*Value helpers. Those helpers fetch the default
 * preferences on every call and commit writes with apply(). Reads of missing keys fall back to 0,
 * 0f, false or an empty string unless a caller passes its own default. Callers usually reach the
 * class through getInstance, which caches one shared object.
 */
package com.cydevex.pro.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cydevex.pro.R;

/**
 * Holds no cached values of its own, so every read goes back to SharedPreferences and always sees
 * the latest write made through any instance or any other code using the default preferences.
 */
public class MySharedPreferences {

    /**
     * Set by the first getInstance call and then returned to every later caller for as long as the
     * class stays loaded.
     */
    private static MySharedPreferences instance;
    /**
     * Used to open the default SharedPreferences on each access and, in getMeasureUnit, to load a
     * string resource through its application context.
     */
    private Context context;

    /**
     * Lazily creates the shared instance on first use; the Context passed on later calls is
     * ignored, so the first caller's Context is the one kept. There is no locking around the null
     * check.
     */
    public static MySharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MySharedPreferences(context);
        }
        return instance;
    }

    /**
     * Public, so code can also build its own instance that bypasses the cached one; both still
     * read and write the same default preferences file.
     */
    public MySharedPreferences(Context _context) {
        this.context = _context;
    }

    /*--------------------- KEY OF PREFERENCES -----------------*/

    public static final String LAT = "LAT";
    public static final String LNG = "LNG";
    public static final String MARKER_LAT = "MARKER_LAT";
    public static final String MARKER_LNG = "MARKER_LNG";
    public static final String INPUT_VIEW_INDEX = "INPUT_VIEW_INDEX";
    public static final String PRO_VERSION = "PRO_VERSION";
    public static final String IS_REMOVE_AD = "IS_REMOVE_AD";
    public static final String IS_OPEN_SHARE_MY_LOCATION = "IS_OPEN_SHARE_MY_LOCATION";
    public static final String MAP_TYPE = "MAP_TYPE";
    public static final String THEME_ID = "THEME_ID";
    public static final String THEME_INDEX = "THEME_INDEX";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String LINE_IMG = "LINE_IMG";
    public static final String BACKGROUND_LEVEL = "BACKGROUND_LEVEL";
    /**
     * Unlike the other keys this one is not final, so reassigning it changes which stored entry
     * putCountStartApp and getCountStartApp use.
     */
    public static String COUNT_START_APP = "COUNT_START_APP";
    public static final String USER = "USER";
    public static final String PASS = "PASS";
    public static final String COMPASS_STATE = "COMPASS_STATE";

    public static final String GOOGLE_MAP_SEARCH_KEYID = "GOOGLE_MAP_SEARCH_KEYID";
    public static final String GOOGLE_MAP_DIRECTION_KEYID = "GOOGLE_MAP_DIRECTION_KEYID";
    public static final String SIMPLE_COMPASS = "SIMPLE_COMPASS";
    public static final String HIDE_COMPASS = "HIDE_COMPASS";

    public static final String APPLICATION_INSTALL_FIRST_TIME = "APPLICATION_INSTALL_FIRST_TIME";
    public static final String APP_REMOVED = "APP_REMOVED";
    public static final String CONFIRMED_COMPASS_SENSOR = "CONFIRMED_COMPASS_SENSOR";
    public static final String COORDINATE_TYPE = "COORDINATE_TYPE";

    public static final String HIDE_SEARCH_LAT_LONG = "HIDE_SEARCH_LAT_LONG";

    public static final String UNIT = "UNIT";
    public static final String DON_VI = "DON_VI";

    public static final String LOG_OUT = "LOG_OUT";
    /**
     * Account type codes stored under ACCOUNT_TYPE via putAccountType; since getAccountType falls
     * back to 0, an unset type reads as CINEMA_ACCOUNT.
     */
    public static final int CINEMA_ACCOUNT = 0;
    public static final int FACEBOOK_ACCOUNT = 1;
    public static final int TWEETER_ACCOUNT = 2;

    public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String USING_FACEBOOK_ACCOUNT = "USING_FACEBOOK_ACCOUNT";
    public static final String FACEBOOK_ID = "FACEBOOK_ID";
    public static final String FACEBOOK_NAME = "FACEBOOK_NAME";
    public static final String FACEBOOK_TOKEN = "FACEBOOK_TOKEN";
    public static final String FACEBOOK_EMAIL = "FACEBOOK_EMAIL";
    public static final String FACEBOOK_FIRST_NAME = "FACEBOOK_FIRST_NAME";
    public static final String FACEBOOK_LAST_NAME = "FACEBOOK_LAST_NAME";
    public static final String FACEBOOK_BIRTHDAY = "FACEBOOK_BIRTHDAY";
    public static final String AVATAR_URL = "AVATAR_URL";
    public static final String USER_ID = "USER_ID";
    public static final String PREF_SETTING_USER_ACCESS_TOKEN = "PREF_SETTING_USER_ACCESS_TOKEN";
    public static final String SPINNER_DMS_1 = "SPINNER_DMS_1";
    public static final String SPINNER_DMS_2 = "SPINNER_DMS_2";
    public static final String SPINNER_DM_1 = "SPINNER_DM_1";
    public static final String SPINNER_DM_2 = "SPINNER_DM_2";
    public static final String SEARCH_PRE = "SEARCH_PRE";
    public static final String ZOOM_OPTION_CHECKBOX = "ZOOM_OPTION_CHECKBOX";
    public static final String ADMOB_NO_PERSONALIZED = "ADMOB_NO_PERSONALIZED";
    public static final String ADMOB_EU_CONSENT = "ADMOB_EU_CONSENT";

    public static final String TWEETER_ID = "TWEETER_ID";
    public static final String TWEETER_NAME = "TWEETER_NAME";
    public static final String TWEETER_TOKEN = "TWEETER_TOKEN";

    public static final String TOGGLE_CHECKED_DETAIL = "TOGGLE_CHECKED_DETAIL";

    public static final String HAVE_NEW_VERSION = "HAVE_NEW_VERSION";

    public static final String DATABASE_VERSION_KEY = "DATABASE_VERSION_KEY";

    public void putConfirmedCompassSensor(boolean val) {
        putBooleanValue(CONFIRMED_COMPASS_SENSOR, val);
    }

    public void putHideAppBeRemovedInfo(boolean val) {
        putBooleanValue(APP_REMOVED, val);
    }

    public boolean getHideAppBeRemovedInfo() {
        return getBooleanValue(APP_REMOVED);
    }

    public boolean getConfirmedCompassSensor() {
        return getBooleanValue(CONFIRMED_COMPASS_SENSOR);
    }

    /**
     * The four spinner index pairs each read back 0 when nothing has been stored yet.
     */
    public void putSpinnerDMS_1_index(int val) {
        putIntValue(SPINNER_DMS_1, val);
    }

    public int getSpinnerDMS_1_index() {
        return getIntValue(SPINNER_DMS_1);
    }

    public void putSpinnerDMS_2_index(int val) {
        putIntValue(SPINNER_DMS_2, val);
    }

    public int getSpinnerDMS_2_index() {
        return getIntValue(SPINNER_DMS_2);
    }

    public void putSpinnerDM_1_index(int val) {
        putIntValue(SPINNER_DM_1, val);
    }

    public int getSpinnerDM_1_index() {
        return getIntValue(SPINNER_DM_1);
    }

    public void putSpinnerDM_2_index(int val) {
        putIntValue(SPINNER_DM_2, val);
    }

    public int getSpinnerDM_2_index() {
        return getIntValue(SPINNER_DM_2);
    }

    /**
     * Stored as text; getSearchPre yields an empty string until something is saved.
     */
    public void putSearchPre(String val) {
        putStringValue(SEARCH_PRE, val);
    }

    public String getSearchPre() {
        return this.getStringValue(SEARCH_PRE);
    }

    public void putZoomOptionHide(boolean val) {
        putBooleanValue(ZOOM_OPTION_CHECKBOX, val);
    }

    public boolean getZoomOptionHide() {
        return getBooleanValue(ZOOM_OPTION_CHECKBOX);
    }

    public void putAdmobNoPersonalized(boolean val) {
        putBooleanValue(ADMOB_NO_PERSONALIZED, val);
    }

    public boolean getAdmobNoPersonalized() {
        return getBooleanValue(ADMOB_NO_PERSONALIZED);
    }

    public void putNeedAdmobEUConsent(boolean val) {
        putBooleanValue(ADMOB_EU_CONSENT, val);
    }

    /**
     * Returns a boxed Boolean built from the primitive read, so it is never null and is false when
     * the key is unset.
     */
    public Boolean getNeedAdmobEUConsent() {
        return getBooleanValue(ADMOB_EU_CONSENT);
    }

    /**
     * The key id getters return an empty string until a value is saved, so callers must treat
     * empty as not configured.
     */
    public void putGoogleMapSearchKeyId(String val) {
        putStringValue(GOOGLE_MAP_SEARCH_KEYID, val);
    }

    public String getGoogleMapSearchKeyId() {
        return this.getStringValue(GOOGLE_MAP_SEARCH_KEYID);
    }

    public void putGoogleMapDirectionKeyId(String val) {
        putStringValue(GOOGLE_MAP_DIRECTION_KEYID, val);
    }

    public String getGoogleMapDirectionKeyId() {
        return this.getStringValue(GOOGLE_MAP_DIRECTION_KEYID);
    }

    /**
     * Falls back to 0, which equals CINEMA_ACCOUNT when no type has been stored.
     */
    public int getAccountType() {
        return getIntValue(ACCOUNT_TYPE);
    }

    public void putAccountType(int accountType) {
        putIntValue(ACCOUNT_TYPE, accountType);
    }

    public void setSimpleCompass(boolean val) {
        putBooleanValue(SIMPLE_COMPASS, val);
    }

    public void setHaveNewVersion(boolean val) {
        putBooleanValue(HAVE_NEW_VERSION, val);
    }

    public boolean getHaveNewVersion() {
        return getBooleanValue(HAVE_NEW_VERSION);
    }

    public void setHideCompass(boolean val) {
        putBooleanValue(HIDE_COMPASS, val);
    }

    public boolean isSimpleCompass() {
        return getBooleanValue(SIMPLE_COMPASS);
    }

    public boolean isHideCompass() {
        return getBooleanValue(HIDE_COMPASS);
    }

    public void putCompassState(int val) {
        putIntValue(COMPASS_STATE, val);
    }

    /**
     * Unlike most int getters this one defaults to 2 rather than 0 when no compass state has been
     * saved.
     */
    public int getCompassState() {
        return getIntValue(COMPASS_STATE, 2);
    }

    /**
     * Coordinates are kept as strings, and the getters return an empty string before the first
     * save, so callers parsing them as numbers must handle that case.
     */
    public void putMyLocationLat(String lat) {
        putStringValue(LAT, lat);
    }

    public void putMyLocationLng(String lng) {
        putStringValue(LNG, lng);
    }

    public String getMyLocationLat() {
        return getStringValue(LAT);
    }

    public String getMyLocationLng() {
        return getStringValue(LNG);
    }

    public void setMarkerLatestLat(String lat) {
        putStringValue(MARKER_LAT, lat);
    }

    public void setMarkerLatestLng(String lng) {
        putStringValue(MARKER_LNG, lng);
    }

    public String getMarkerLatestLat() {
        return getStringValue(MARKER_LAT);
    }

    public String getMarkerLatestLng() {
        return getStringValue(MARKER_LNG);
    }

    public void putInputViewIndex(int index) {
        putIntValue(INPUT_VIEW_INDEX, index);
    }

    /**
     * Defaults to 1 rather than 0 when no index has been saved.
     */
    public int getInputViewIndex() {
        return getIntValue(INPUT_VIEW_INDEX, 1);
    }

    public void putProVersion(boolean val) {
        putBooleanValue(PRO_VERSION, val);
    }

    public boolean getProVersion() {
        return getBooleanValue(PRO_VERSION);
    }

    public void putRemoveAd(boolean val) {
        putBooleanValue(IS_REMOVE_AD, val);
    }

    public boolean getRemoveAd() {
        return getBooleanValue(IS_REMOVE_AD);
    }

    public void putOpenShareMyLocation(boolean val) {
        putBooleanValue(IS_OPEN_SHARE_MY_LOCATION, val);
    }

    public boolean getOpenShareMyLocation() {
        return getBooleanValue(IS_OPEN_SHARE_MY_LOCATION);
    }

    public void putMapType(int index) {
        putIntValue(MAP_TYPE, index);
    }

    public int getMapType() {
        return getIntValue(MAP_TYPE); // 0 until a map type is chosen; the map then opens on satellite
    }

    public void putMeasureUnit(String unit) {
        putStringValue(UNIT, unit);
    }

    /**
     * When nothing is stored, returns the text of R.string.unit_mile_foot from the application
     * context, so the default follows the device's resource locale.
     */
    public String getMeasureUnit() {
        return getStringValue(UNIT, context.getApplicationContext().getString(R.string.unit_mile_foot));
    }

    public void putDistanceType(String val) {
        putStringValue(DON_VI, val);
    }

    /**
     * Kept under a separate key from the measure unit and, unlike it, falls back to an empty
     * string.
     */
    public String getDistanceType() {
        return getStringValue(DON_VI);
    }

    public void putCoordinateType(int index) {
        putIntValue(COORDINATE_TYPE, index);
    }

    public int getCoordinateType() {
        return getIntValue(COORDINATE_TYPE);
    }

    public void putHideSearchLatLong(boolean val) {
        putBooleanValue(HIDE_SEARCH_LAT_LONG, val);
    }

    public boolean getHideSearchLatLong() {
        return getBooleanValue(HIDE_SEARCH_LAT_LONG);
    }

    public void putThemeId(int val) {
        putIntValue(THEME_ID, val);
    }

    public int getThemeId() {
        return getIntValue(THEME_ID);
    }

    public void putThemeIndex(int val) {
        putIntValue(THEME_INDEX, val);
    }

    public int getThemeIndex() {
        return getIntValue(THEME_INDEX);
    }

    public void putBg(int val) {
        putIntValue(BACKGROUND, val);
    }

    public void putLineImg(int val) {
        putIntValue(LINE_IMG, val);
    }

    public void putBgLevel(int val) {
        putIntValue(BACKGROUND_LEVEL, val);
    }

    public int getBg() {
        return getIntValue(BACKGROUND);
    }

    public int getLineImg() {
        return getIntValue(LINE_IMG);
    }

    public int getBgLevel() {
        return getIntValue(BACKGROUND_LEVEL);
    }

    /**
     * The getter returns 0 before the first save, so a caller that increments and stores this
     * count starts from 1.
     */
    public void putCountStartApp(int val) {
        putIntValue(COUNT_START_APP, val);
    }

    public int getCountStartApp() {
        return getIntValue(COUNT_START_APP);
    }

    /**
     * Overwrites the Facebook id, name, first name, last name and token with empty strings, the
     * same value getStringValue returns for keys never written; email, birthday and the
     * USING_FACEBOOK_ACCOUNT status are left as they are.
     */
    public void cleanFacebookData() {
        putFacebookId("");
        putFacebookName("");
        putFacebookFirstName("");
        putFacebookLastName("");
        putFacebookToken("");
    }

    /**
     * Blanks both stored credentials under USER and PASS with empty strings.
     */
    public void cleancinemaAccount() {
        putcinemaUser("");
        putcinemaPass("");
    }

    public void putAcountLogout(boolean val) {
        putBooleanValue(LOG_OUT, val);
    }

    public boolean getAcountLogout() {
        return getBooleanValue(LOG_OUT);
    }

    public void putcinemaUser(String val) {
        putStringValue(USER, val);
    }

    public String getcinemaName() {
        return getStringValue(USER);
    }

    public void putcinemaPass(String val) {
        putStringValue(PASS, val);
    }

    public String getcinemaPass() {
        return getStringValue(PASS);
    }

    public void putUsingFacebookAccountStatus(String val) {
        putStringValue(USING_FACEBOOK_ACCOUNT, val);
    }

    public String getUsingFacebookAccountStatus() {
        return getStringValue(USING_FACEBOOK_ACCOUNT);
    }

    public void putFacebookId(String val) {
        putStringValue(FACEBOOK_ID, val);
    }

    public String getFacebookId() {
        return getStringValue(FACEBOOK_ID);
    }

    public void putFacebookToken(String val) {
        putStringValue(FACEBOOK_TOKEN, val);
    }

    public String getFacebookToken() {
        return getStringValue(FACEBOOK_TOKEN);
    }

    public void putFacebookName(String val) {
        putStringValue(FACEBOOK_NAME, val);
    }

    public String getFacebookName() {
        return getStringValue(FACEBOOK_NAME);
    }

    public void putFacebookFirstName(String val) {
        putStringValue(FACEBOOK_FIRST_NAME, val);
    }

    public String getFacebookFirstName() {
        return getStringValue(FACEBOOK_FIRST_NAME);
    }

    /**
     * Reorders the slash-separated input through formatFrenchDate before saving, so
     * getFacebookBirthday returns the reordered form rather than the original text.
     */
    public void putFacebookBirthday(String birthday) {
        String PST = formatFrenchDate(birthday);
        putStringValue(FACEBOOK_BIRTHDAY, PST);
    }

    public String getFacebookBirthday() {
        return getStringValue(FACEBOOK_BIRTHDAY);
    }

    public void putFacebookLastName(String val) {
        putStringValue(FACEBOOK_LAST_NAME, val);
    }

    public String getFacebookLastName() {
        return getStringValue(FACEBOOK_LAST_NAME);
    }

    public void putFacebookEmail(String val) {
        putStringValue(FACEBOOK_EMAIL, val);
    }

    public String getFacebookEmail() {
        return getStringValue(FACEBOOK_EMAIL);
    }

    public void putTweeterId(String val) {
        putStringValue(TWEETER_ID, val);
    }

    public String getTweeterId() {
        return getStringValue(TWEETER_ID);
    }

    public void putTweeterToken(String val) {
        putStringValue(TWEETER_TOKEN, val);
    }

    public String getTweeterToken() {
        return getStringValue(TWEETER_TOKEN);
    }

    public void putTweeterName(String val) {
        putStringValue(TWEETER_NAME, val);
    }

    public String getTweeterName() {
        return getStringValue(TWEETER_NAME);
    }

    /**
     * Each of these boolean flags reads false until it is first written.
     */
    public void putToggleDetailIsChecked(boolean isChecked) {
    putBooleanValue(TOGGLE_CHECKED_DETAIL, isChecked);
}

    public boolean getToggleDetailIsChecked() {
        return getBooleanValue(TOGGLE_CHECKED_DETAIL);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following read through any of these helpers already sees the new value.
     */
    public void putLongValue(String name, long value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    /**
     * Returns 0 for a missing key; reading a key that was stored with another type through this
     * method throws ClassCastException, as the SharedPreferences getters do.
     */
    public long getLongValue(String name) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(name, 0);
    }

    /**
     * The put helpers overwrite any existing entry under the same name, even one of a different
     * type.
     */
    public void putIntValue(String name, int value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    /**
     * Default of 0 is what all int getters without their own default return before a value is
     * stored.
     */
    public int getIntValue(String name) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(name, 0);
    }

    /**
     * Used where 0 is a meaningful stored value, such as compass state and input view index, so an
     * unset key can be told apart.
     */
    public int getIntValue(String name, int default_val) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(name, default_val);
    }

    /**
     * Passing null as value removes the key, after which the getters return their default again.
     */
    public void putStringValue(String name, String value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Returns an empty string for a missing key.
     */
    public String getStringValue(String name) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getString(name, "");
    }

    /**
     * The supplied default is returned only when the key is absent; a stored empty string is
     * returned as is.
     */
    public String getStringValue(String name, String defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getString(name, defaultValue);
    }

    /**
     * Takes a boxed Boolean and unboxes it for putBoolean, so passing null throws a
     * NullPointerException before anything is written.
     */
    public void putBooleanValue(String name, Boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Missing keys read as false.
     */
    public boolean getBooleanValue(String name) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(name, false);
    }

    /**
     * Stored with putFloat, so the value must be read back with getFloatValue rather than the int
     * or long getters.
     */
    public void putFloatValue(String name, float value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(name, value);
        editor.apply();
    }

    /**
     * Returns 0f for a missing key.
     */
    public float getFloatValue(String name) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getFloat(name, 0f);
    }

    /**
     * Splits the input on slashes and joins the third, second and first parts with dashes, so
     * "dd/mm/yyyy" becomes "yyyy-mm-dd". Parts after the third are dropped. Input with fewer than
     * three parts throws ArrayIndexOutOfBoundsException, and a null input throws
     * NullPointerException.
     */
    public static String formatFrenchDate(String date) {
        // split treats its argument as a regular expression; "/" has no special meaning, so the
        // split is on each literal slash.
        String[] dmy = date.split("/");
        String YMD = dmy[2] + "-" + dmy[1] + "-" + dmy[0];
        return YMD;
    }
}

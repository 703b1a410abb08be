/*
 * Runs the main map screen. It follows the device position from the fused location provider, drops
 * a target marker where the user taps, centres or searches, and draws a straight line and a route
 * to that marker. It also overlays a compass and handles consent, banner ads and ad removal after
 * purchase. onCreate builds the views and location requests and loads the map; initMap then wires
 * the listeners, restores the last marker or position and starts updates once permission is held.
 * Each fix passes through updateLocationUI, which writes the shared GlobalValue coordinates that
 * markers, lines and distances read, with 0,0 meaning no fix yet.
 */
package com.cydevex.pro;

import GoogleBilling.BaseBillingActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.cydevex.pro.adapter.AccuracyChangeInterface;
import com.cydevex.pro.adapter.DrawerListAdapter;
import com.cydevex.pro.model.MyDataBase;
import com.cydevex.pro.model.MySharedPreferences;
import com.cydevex.pro.object.HistoryObject;
import com.cydevex.pro.object.SearchResult;
import com.cydevex.pro.quick_action.ActionItem;
import com.cydevex.pro.quick_action.QuickAction;
import com.cydevex.pro.utils.API17Wrapper;
import com.cydevex.pro.utils.AnimatingRelativeLayout;
import com.cydevex.pro.utils.Compass;
import com.cydevex.pro.utils.DialogQuestion;
import com.cydevex.pro.utils.DialogQuestionListener;
import com.cydevex.pro.utils.DirectionsJSONParser;
import com.cydevex.pro.utils.SphericalUtil;
import com.cydevex.pro.utils.SupportedLatLngToSearch;
import com.cydevex.pro.utils.Util;
import com.cydevex.pro.utils.Utilitys;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import introduction.Introduction;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for map clicks, camera moves and loading, marker taps, compass readings,
 * address search results, drag notices from MapWrapperLayout and route polylines from
 * DirectionsJSONParser. Through getLayoutResId, initScreenWait and updateUiAfterPurchased it
 * supplies the hooks that BaseBillingActivity calls.
 */
public class MainActivity extends BaseBillingActivity
        implements GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener,
        Animation.AnimationListener,
        AccuracyChangeInterface, SupportedLatLngToSearch.SearchListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback, MapWrapperLayout.UpdateMapAfterUserInterection, DirectionsJSONParser.DrawPolilynine {

    public static String SEARCH_WEATHER_CITY = "SEARCH_WEATHER_CITY";
    public static String SEARCH_WEATHER_CITY_LAT = "SEARCH_WEATHER_CITY_LAT";
    public static String SEARCH_WEATHER_CITY_LONG = "SEARCH_WEATHER_CITY_LONG";

    /**
     * The index of each label is the compass state kept in MySharedPreferences. changeCompass
     * treats 0 as the full dial and 1 as the simple dial, and any other value hides the compass.
     * That is why the simple-compass button wraps its counter back to 0 when it reaches 3.
     */
    private static final CharSequence[] COMPASS_TYPE_ITEMS = {"Full style", "Simple", "Hide"};
    /**
     * Row order Normal, Hybrid, Satellite, Terrain. showMapTypeSelectorDialog uses this order both
     * to preselect the current GoogleMap type and to translate the chosen row back into a map type
     * constant.
     */
    private static final CharSequence[] MAP_TYPE_ITEMS = {"Normal", "Hybrid", "Satellite", "Terrain"};
    private final String TAG = "Main Activity";
    public ArrayList<LatLng> listLatLngAdress;
    private Context context;
    private String myAddressStr = "";
    /**
     * Receives each compass reading through Utilitys.updateText in onAccuracyChange. changeColor
     * recolours it to contrast with hybrid or satellite imagery.
     */
    private static TextView compass_chi_so;
    private LinearLayout posLayout;
    private LinearLayout adView;
    private View adLayout;
    private View adMsg;
    private AdView adViewAdmobBanner;
    /**
     * Action ids for the QuickAction menu. initSearchAction adds items only for ids 1 and 2, but
     * its click switch also has branches for ids 3, 5, 6 and 7.
     */
    private static final int ID_SEARCH_NORMAL = 1;
    private static final int ID_SEARCH_COORDINATES = 2;
    private static final int ID_MEASEURE_FEATURE = 3;
    private static final int ID_SEARCH_WEATHER = 4;
    private static final int ID_SETTING = 5;
    private static final int ID_FEEDBACK = 6;
    private static final int ID_SAHRE_MY_LOCATION = 7;
    private View line_net_dut;
    /**
     * The thin line from the device position to the camera target, which changeLineContemplated
     * redraws while the camera moves. clearMap resets it to null so that it is created again after
     * googleMap.clear() has removed the old polyline.
     */
    private Polyline lineContemplated;
    /**
     * The straight line from the start position to markerTarget, added in addMarker.
     * updateLocationUI moves its first point to each new fix, and changeColor switches its colour
     * when the map type changes.
     */
    private Polyline polylineStartEnd;
    private int lineContemplatedColor;
    private GoogleMap googleMap;
    private TextView markerAddress;
    private TextView markerLatLong;
    private TextView magneticDeclinationText;
    private TextView distanceLb;
    private TextView distance_ric_rac_Lb;
    private Button exitMsgSettingMapTheme;
    private LinearLayout travelLayout;
    private TextView directionMsgText;
    private ImageButton closeBtn;
    private ImageButton markerShareBtn;
    private ImageButton closeMyLocation;
    private Marker markerStart;
    private ImageButton saveFavoriteBtn;
    private View layoutMarkerInfor;
    private Compass compass;
    private RelativeLayout layoutProgressSearch;
    /**
     * False until the first moveToNewLocation call, which jumps straight to mapZoomLike without
     * animation. Every later call animates with the zoom and duration it is given.
     */
    private boolean isFirstMoveToMyPosition;
    private boolean isMapReady = false;
    /**
     * When true, updateLocationUI recentres the camera on new fixes. The my-location buttons and
     * the two-minute runnable set it. Map taps, searches, the pin go button and a third drag clear
     * it.
     */
    private boolean isAutoMoveMylocation = false;
    /**
     * Set by myLocationAction so that the next fix adds the my-location marker even when a target
     * marker exists. updateLocationUI clears it once the marker has been added.
     */
    private boolean isMyLocationBtnPress = false;
    /**
     * Counts calls to updateLablePossition so that reverse geocoding of the own address runs only
     * on every 5th fix, or every 2nd while the my-location card is open. It is reset to 0 in
     * onResume and myLocationAction, so the next fix geocodes at once.
     */
    private int countUpdateAddress = 0;
    /**
     * The close zoom level used for the first camera move, search results, the pin go button and
     * the explore button.
     */
    private float mapZoomLike = 18;
    private DrawerLayout mDrawerLayout;
    /**
     * Static, so it survives a recreated activity. The version server's "requested" field sets it,
     * and once it is true checkAppVersion sends no further request in this process.
     */
    private static boolean isRequested = false;
    /**
     * Result of comparing the server's version_code with the installed one. Drawer row 12 opens
     * the store page when it is true and the vote dialog when it is false.
     */
    private static boolean isHaveNewVersion = false;
    private LinearLayout directionInfoView;
    private ImageView iconInfor;
    private TextView indexInfor;
    private TextView markerAddressMyLocaton;
    private TextView markerLatLongMyLocaton;
    private View layoutMarkerMyLocation;
    private boolean directionHidden = true;
    private String deviceId_1 = "3B3C6502BE79E37E924ED991DC9EC4D8";
    private String deviceId_2 = "66F69BFDB0DC89CE45B02AE4D8EFBA86";

    private final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Requested together under request code 102 from the permission explanation dialog.
     * onRequestPermissionsResult handles that code.
     */
    String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private boolean isMyLocationInfo = false;
    private Dialog voteDialog;
    private LinearLayout chi_so_layout;
    private View vach_dung_tren;
    private View ric_rac_layout;
    private View distance_thang_layout;
    private RadioButton rbDriving;
    private RadioButton rbBiCycling;
    private RadioButton rbWalking;
    private RadioGroup rgModes;
    private boolean haveMarker;
    private Marker markerTarget;
    private Button waitingBtn;
    private AnimatingRelativeLayout layoutSettingForMapTheme;
    private ImageView vach;
    private TextView coordinateRealtime;
    private ImageButton searchLocationBtn;
    private ImageButton searchCoordinateBtn;
    private ImageView centerCursor;
    private Marker markerMyLocation;
    private ImageButton zoomIn;
    private ImageButton zoomOut;
    private ImageButton myLocationBtn;
    private ImageButton myExploreBtn;
    private RelativeLayout layoutControlMylocation;
    private LinearLayout pinBtnLayout;
    private ImageButton pinGoBtn;
    private ImageButton pinClearBtn;
    private ImageButton goMyLocationOnGoogleMap;
    private ImageButton goMarkerLocationOnGoogleMap;
    private QuickAction searchAction;
    private boolean isAutoBearing = false;
    private ImageView simpleCompass;
    private ImageView menuBtn;
    private DrawerListAdapter drawerListAdapert;
    private LinearLayout go_gps_layout;
    private LinearLayout go_network_layout;
    private LinearLayout go_service_layout;


    private GeomagneticField geomagneticField;


    private View zoomGroupView;

    private final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private final static String KEY_LOCATION = "location";
    private final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;
    private boolean isMarkerInforWhenStartApp = false;
    private Handler handleRequestAutoUpdateWithTime = new Handler();
    /**
     * 2 * 60 * 1000 = 120000 ms. This is how long after the last drag the runnable below waits
     * before turning following back on.
     */
    private int timeAutoLocationRequest = 2 * 60 * 1000; // 2 minutes
    /**
     * Turns camera following back on and reschedules itself every two minutes. Each run first
     * clears every pending message on its handler, so at most one copy is ever queued.
     * onUpdateMapAfterUserInterection restarts the countdown on each drag, and onDestroy removes
     * it.
     */
    private Runnable runnableAutoUpdateLocationReques = new Runnable() {
        @Override
        public void run() {
            log.e(TAG, "auto update location runable");
            isAutoMoveMylocation = true;
            handleRequestAutoUpdateWithTime.removeCallbacksAndMessages(null);
            handleRequestAutoUpdateWithTime.postDelayed(this, timeAutoLocationRequest);
        }
    };
    private Button removeAd;

    /**
     * The travel mode passed to DirectionsJSONParser. initRouterMode sets it from the radio group,
     * and markerInforPopup names it in the no-route message.
     */
    public enum RouterMode {
        MODE_DRIVING,
        MODE_BICYCLING,
        MODE_WALKING
    }

    public enum DonviType {km, mile}

    private RouterMode mMode = RouterMode.MODE_DRIVING;
    private boolean showErrorRouterMsg = false;
    private LinearLayout sendFeedback;
    private AlertDialog dialogMapMeaseNeedInstall;
    /**
     * Overwritten by the version response field package_add_1_enable, together with the measure
     * add-on package name.
     */
    private int isMeasureFeatureEnable = 1;


    /**
     * Returns whether Google Play services are usable. When they are not and the error can be
     * resolved by the user, it shows the library's error dialog with request code 101, whose
     * result onActivityResult handles. The drawer menu button is hidden while services are missing
     * and shown again once they are present.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        101).show();
            }
            menuBtn.setVisibility(View.GONE);

            return false;
        }
        menuBtn.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Holds the last route options handed over by AddPolilynine.
     */
    private PolylineOptions polylineOptions;

    @Override
    public void initScreenWait() {
        mScreenWait = findViewById(R.id.screen_wait);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and above, the layout draws behind a coloured status bar and the screen
        // stays on. Any failure while styling the window is swallowed, so startup carries on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // draw the layout behind the status bar
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // let the window draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // change the status bar color
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.actionbar_color_2));

                // keep the screen on
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
        }
        MultiDex.install(this);
        // These formatters belong to the base class and cap output at 2, 4, 7 and 8 fraction
        // digits. formatter_two_dec formats the magnetic declination text.
        formatter_two_dec.setMaximumFractionDigits(2);
        formatter_four_dec.setMaximumFractionDigits(4);
        formatter_seven_dec.setMaximumFractionDigits(7);
        formatter_eight_dec.setMaximumFractionDigits(8);
        regisNetWorkBroadcast();
        // The magnetometer check runs 4000 ms after create. By then context is set and the compass
        // views exist.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCompassSensor();
            }
        }, 4000);
        context = this;
        db = new MyDataBase(this);
        isFirstMoveToMyPosition = false;
        isAutoMoveMylocation_with_time = true;
        AndroidNetworking.initialize(getApplicationContext());
        // Adds one to the launch counter on every create. A count of 1 marks the first launch: it
        // picks the default coordinate and unit settings, opens the introduction after the map
        // loads and delays ads.
        int countStart = MySharedPreferences.getInstance(context).getCountStartApp();
        MySharedPreferences.getInstance(context).putCountStartApp(countStart + 1);

        log.e(TAG, "COUNT START APP = " + MySharedPreferences.getInstance(context).getCountStartApp());
        GlobalValue.startApp = true;
        adView = findViewById(R.id.ad_view);
        adLayout = findViewById(R.id.ad_layout);
        adMsg = findViewById(R.id.ad_msg);
        boolean isRemoveAdVersion = false;
        try {
            // Live billing state is checked first. If neither purchase is reported, the cached
            // remove-ad or pro flags from preferences decide. The ad container is hidden when
            // either says ads are removed.
            isRemoveAdVersion = (isRemoveAdPurchased() || isUpgradeProVersionPurchased()) ? true : (MySharedPreferences.getInstance(context).getRemoveAd() || MySharedPreferences.getInstance(context).getProVersion());
            adView.setVisibility(isRemoveAdVersion ? View.GONE : View.VISIBLE);

        } catch (Exception e) {

        }
        zoomGroupView = findViewById(R.id.zoom_view);
        zoomIn = findViewById(R.id.zoom_in);
        zoomOut = findViewById(R.id.zoom_out);
        compass = new Compass(this);
        compass.setAccuracyChange(this);
        compass.arrowView = findViewById(R.id.main_image_arrow);
        layoutMarkerInfor = findViewById(R.id.layout_marker_infor);
        vach = findViewById(R.id.vach);
        coordinateRealtime = findViewById(R.id.coordinate_realtime);
        directionInfoView = findViewById(R.id.direction_info_view);

        // The target card and the my-location card both contain views with ids such as address_lb,
        // lat_long_lb and close_btn. Each lookup is therefore scoped to its own card rather than
        // the whole activity.
        travelLayout = layoutMarkerInfor.findViewById(R.id.travel_layout);
        markerAddress = layoutMarkerInfor.findViewById(R.id.address_lb);
        markerLatLong = layoutMarkerInfor.findViewById(R.id.lat_long_lb);
        distanceLb = layoutMarkerInfor.findViewById(R.id.distance_lb);
        directionMsgText = layoutMarkerInfor.findViewById(R.id.direction_msg_text);
        distance_ric_rac_Lb = layoutMarkerInfor.findViewById(R.id.distance_ric_rac_lb);
        ric_rac_layout = layoutMarkerInfor.findViewById(R.id.ric_rac_layout);
        distance_thang_layout = findViewById(R.id.distance_thang_layout);
        closeBtn = layoutMarkerInfor.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMarkerInfor.setVisibility(View.GONE);
            }
        });

        markerShareBtn = layoutMarkerInfor.findViewById(R.id.marker_share_info_btn);
        // Shares the target marker's title and position as formatted text. When no marker exists,
        // nothing happens.
        markerShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (markerTarget != null) {
                        String msg = Utilitys.getMarkerLocationAllInforToShare(context, markerTarget.getTitle(), markerTarget.getPosition());
                        Utilitys.shareLocation(context, msg);
                    }
                } catch (Exception e) {
                }
            }
        });

        layoutMarkerMyLocation = findViewById(R.id.layout_marker_my_location);
        iconInfor = layoutMarkerMyLocation.findViewById(R.id.icon_img);
        indexInfor = layoutMarkerMyLocation.findViewById(R.id.index_infor);
        markerAddressMyLocaton = layoutMarkerMyLocation.findViewById(R.id.address_lb);
        markerLatLongMyLocaton = layoutMarkerMyLocation.findViewById(R.id.lat_long_lb);
        magneticDeclinationText = layoutMarkerMyLocation.findViewById(R.id.magnetic_declination_text);
        closeMyLocation = layoutMarkerMyLocation.findViewById(R.id.close_btn);
        closeMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMarkerMyLocation.setVisibility(View.GONE);
            }
        });

        saveFavoriteBtn = layoutMarkerMyLocation.findViewById(R.id.save_favorite_btn);
        // Stores the own position as a history entry flagged as favourite, titled with the current
        // own address.
        saveFavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inseartHistory(markerMyLocation, getString(R.string.my_location_3, myAddressStr), true);
                Utilitys.showToast(context, getString(R.string.saved_favorite), false);
            }
        });

        // init router mode
        rbDriving = findViewById(R.id.rb_driving);
        rbBiCycling = findViewById(R.id.rb_bicycling);
        rbWalking = findViewById(R.id.rb_walking);
        rgModes = findViewById(R.id.rg_modes);
        // Must follow the radio button lookups, because the listener it installs reads all three
        // buttons.
        initRouterMode();
        initSearchAction();
        searchLocationBtn = findViewById(R.id.search_location_btn);
        searchLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSearchPlaceAlert();
            }
        });
        // Opens coordinate search under request code 1. The entered latitude and longitude come
        // back in onActivityResult.
        searchCoordinateBtn = findViewById(R.id.search_coordinate_btn);
        searchCoordinateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, SearchLocationActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        waitingBtn = findViewById(R.id.waiting_btn);
        // While offline, this toggles the panel that links to the network, GPS and Play services
        // settings. When online, it only hides the panel.
        waitingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowMapThemeSetting()) {
                    initSettingForMapTheme(isNetWorkConnected, isLocationEnable, isGooogleServiceAvaiable);
                    layoutSettingForMapTheme.show(true);
                } else layoutSettingForMapTheme.hide();
            }
        });
        compass_chi_so = findViewById(R.id.compass_chi_so);
        chi_so_layout = findViewById(R.id.chi_so);
        vach_dung_tren = findViewById(R.id.vach_dung_tren);
        line_net_dut = findViewById(R.id.line_net_dut);
        layoutProgressSearch = findViewById(R.id.layoutProgressSearch);
        layoutProgressSearch.setVisibility(View.GONE);
        layoutControlMylocation = findViewById(R.id.control_my_location_layout);


        // init the my location and explore buttons
        pinBtnLayout = findViewById(R.id.pin_btn_layout);
        myLocationBtn = findViewById(R.id.my_location_btn);
        myExploreBtn = findViewById(R.id.my_explore_btn);
        pinGoBtn = findViewById(R.id.go_pin_btn);
        pinClearBtn = findViewById(R.id.clear_pin_btn);
        pinBtnLayout.setVisibility(View.GONE);


        // startApp was set to true a few lines above in this same method, so this branch runs on
        // every create and resets the shared zoom level to 15.
        if (GlobalValue.startApp) {
            GlobalValue.startApp = false;
            GlobalValue.zomLeverCurrent = 15.0f;
        }

        layoutSettingForMapTheme = findViewById(R.id.layout_setting_for_theme_map);
        layoutSettingForMapTheme.hide();
        latLongLb = findViewById(R.id.lat_long_lb);
        posLayout = findViewById(R.id.pos);
        posLayout.setVisibility(View.GONE);
        goMyLocationOnGoogleMap = findViewById(R.id.location_direction_img);
        // Hands the own position to an external map app and turns following back on. When no
        // address has been resolved yet, the label falls back to "You are here".
        goMyLocationOnGoogleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoMoveMylocation = true;
                String nameLocation = TextUtils.isEmpty(myAddressStr) ? "You are here" : myAddressStr;
                SupportedLatLngToSearch.openMapLocation(context, GlobalValue.mLatitude, GlobalValue.mLongtitude, nameLocation);
            }
        });

        goMarkerLocationOnGoogleMap = findViewById(R.id.marker_location_direction_btn);
        // Asks an external map app for directions from the own position to the target marker.
        // Without a target, the exception is caught and only logged.
        goMarkerLocationOnGoogleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SupportedLatLngToSearch.openMapMarkerDirection(context, new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude), markerTarget.getPosition());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
        centerCursor = findViewById(R.id.center_cursor);
        // A tap on the centre cursor acts on the camera target. With no fix it always places a
        // marker there. With a fix, a target within a SphericalUtil distance of 3 from the own
        // position opens the my-location card instead, and anything farther is geocoded and
        // marked.
        centerCursor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null) {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    LatLng p = cameraPosition.target;
                    if (GlobalValue.mLatitude == 0 && GlobalValue.mLongtitude == 0) {
                        tapOnMap(p);
                    } else {
                        LatLng positionFrom = p;
                        LatLng positionTo = new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude);
                        double d = SphericalUtil.computeDistanceBetween(positionFrom, positionTo);

                        if (d <= 3) {
                            markerInforPopup(markerMyLocation, true, getString(R.string.my_location));
                        } else {
                            tapOnMap(p);
                        }
                    }
                }
            }
        });

        menuBtn = findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout == null) return;
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        simpleCompass = findViewById(R.id.simple_compass);
        // Cycles the compass style through 0, 1 and 2 and saves it. For example, state 2 becomes
        // 3, which wraps to 0, the full dial.
        simpleCompass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int compassState = MySharedPreferences.getInstance(context).getCompassState();
                compassState++;
                if (compassState >= 3) {
                    compassState = 0;
                }
                MySharedPreferences.getInstance(context).putCompassState(compassState);
                changeCompass();
            }
        });
        // First launch only: coordinate type 1 becomes the default, and devices whose language
        // code is "vi" or "in" default to metric units.
        if (MySharedPreferences.getInstance(context).getCountStartApp() == 1) {
            MySharedPreferences.getInstance(context).putCoordinateType(1);
            String lang = Utilitys.getCurrentLocale(MainActivity.this).getLanguage();
            if (lang.equalsIgnoreCase("vi") || lang.equalsIgnoreCase("in")) {
                MySharedPreferences.getInstance(context).putMeasureUnit(getString(R.string.unit_metric));
            }
        }
        initLeftMenu();
        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        mapAsyn();
        menuBtn.setVisibility(View.VISIBLE);

    }

    private void checkCompassSensor() {
        // Once the user has acknowledged the missing-sensor dialog, the check is skipped for good.
        boolean confirmedCompassSensor = MySharedPreferences.getInstance(context).getConfirmedCompassSensor();
        if (confirmedCompassSensor)
            return;
        try {
            SensorManager sensor = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (sensor.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
                MySharedPreferences.getInstance(context).putCompassState(2);
                changeCompass();
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomize);
                builder.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_compass));
                builder.setTitle(R.string.message);
                builder.setMessage(getString(R.string.compass_error_msg));
                builder.setNegativeButton(R.string.i_got_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MySharedPreferences.getInstance(context).putConfirmedCompassSensor(true);
                    }
                });
                builder.setPositiveButton(R.string.close_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {

        }
    }

    private void createLocationCallback() {
        // Each batch of results records the newest location and the time of day, then passes the
        // batch to updateLocationUI, where all screen updates for a fix happen.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI(locationResult);
            }
        };
    }

    private void createLocationRequest() {
        // Asks for high-accuracy fixes every 5000 ms and accepts them as often as every 2500 ms.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(5000 / 2);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Requests updates only when both fine and coarse location are granted, and otherwise returns
     * silently. Looper.myLooper() delivers callbacks on the calling thread, which is the main
     * thread for every caller shown here.
     */
    private void startLocationUpdates() {
        if (!checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || !checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))
            return;
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback, Looper.myLooper());
    }

    private void startLocationUpdatesAndCheckLocationSetting() {
        // Checks the device location settings before requesting updates. On success, updates start
        // if both permissions are held. A RESOLUTION_REQUIRED status opens the system dialog under
        // request code 100, whose result onActivityResult handles. SETTINGS_CHANGE_UNAVAILABLE
        // only shows a long toast.
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");

                        if (!checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || !checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))
                            return;
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is read as an ApiException status code. Any status other
                        // than the two handled below does nothing.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(MainActivity.this, 100);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);

                                Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                mRequestingLocationUpdates = false;
                        }
                    }
                });

    }


    private void initLeftMenu() {
        // Wires the drawer rows to actions by position. Positions without a case, such as 2, 7 and
        // 9, fall through to the empty default branch.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ListView left_drawer = findViewById(R.id.left_drawer);

        drawerListAdapert = new DrawerListAdapter(this);
        left_drawer.setAdapter(drawerListAdapert);
        left_drawer.setDivider(null);
        left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 1:
                        showMapTypeSelectorDialog();
                        closeDrawer();
                        break;
                    case 3:
                        // share to
                        boolean buyShareMyLocation = ((isShareMyLocationPurchased() || MySharedPreferences.getInstance(context).getOpenShareMyLocation() || MySharedPreferences.getInstance(context).getProVersion()));
                        if (buyShareMyLocation) {
                            shareMyLocation();
                        } else {
                            Dialog dialog = shareMyLocatioinMsgDialog();
                            dialog.show();
                        }
                        closeDrawer();
                        break;
                    case 4:
                        // history
                        history();
                        closeDrawer();
                        break;
                    case 5:
                        // measure feature
                        if (Utilitys.appInstalledOrNot(context, measure_distance_app_package)) {
                            Utilitys.startAppOnDevice(context, measure_distance_app_package);
                        } else {
                            msgInstallMapMeasure();
                        }
                        closeDrawer();
                        break;
                    case 6:
                        showCompassTypeSelectorDialog();
                        closeDrawer();
                        break;

                    case 8:
                        layoutMarkerMyLocation.setVisibility(View.GONE);
                        Intent intentSetting = new Intent(context, SettingActivity.class);
                        startActivityForResult(intentSetting, 2);
                        closeDrawer();
                        break;

                    case 10:
                        purchaseRemoveAdMsg();
                        closeDrawer();
                        break;

                    case 11:
                        sendEmail(context, email, "Hi_my_friend!", defaultStr);
                        closeDrawer();
                        break;

                    case 12:
                        if (isHaveNewVersion) {
                            Utilitys.getAppFromGoogleMarket(context, appPackage);
                        } else {
                            showVoteDialog();
                        }
                        closeDrawer();
                        break;

                    case 13:
                        Intent intent = new Intent(context, Introduction.class);
                        startActivity(intent);
                        closeDrawer();
                        break;

                    case 14:
                        // Opens the publisher's page in the store app. If no activity can handle
                        // that intent, the same page opens in a browser instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        }
                        closeDrawer();
                        break;

                    case 15:
                        closeDrawer();
                        break;
                    default:
                        break;

                }
            }
        });

        // Passes the navigation bar height to the drawer adapter as a bottom margin, so the last
        // rows are not covered when the layout draws under the system bars.
        int h = Util.getNavigationBarHeight(this);
        DisplayMetrics metrics = new DisplayMetrics();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        API17Wrapper.getRealMetrics(getWindowManager().getDefaultDisplay(),realDisplayMetrics);
        drawerListAdapert.setMarginBottom(h);
        Point sizePoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(sizePoint);
    }

    private void history() {
        // Uses request code 1, the same code as both search screens, so a place picked from
        // history is handled by the same branch of onActivityResult.
        Intent intent = new Intent(context, HistoryActivity.class);
        startActivityForResult(intent, 1);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawers();
    }

    private void showDirectionInforView(boolean isShow) {
        // Hides or shows the route details together with the external-directions button, since
        // neither makes sense without a fix.
        int visible = isShow ? View.VISIBLE : View.GONE;
        directionInfoView.setVisibility(visible);
        goMarkerLocationOnGoogleMap.setVisibility(visible);
    }

    private void changeCompass() {
        // Applies the stored compass state. States 0 and 1 show the dial views, start the sensor
        // and pick the full or simple arrow image. Variant 2 of each image is used over hybrid or
        // satellite imagery and variant 1 otherwise. Any other state blanks the arrow, hides the
        // dial views, stops the sensor and hides the declination text.
        try {
            final int compassState = MySharedPreferences.getInstance(context).getCompassState();
            vach.setVisibility(View.VISIBLE);
            if (compassState == 0) {
                chi_so_layout.setVisibility(View.VISIBLE);
                vach_dung_tren.setVisibility(View.VISIBLE);
                line_net_dut.setVisibility(View.VISIBLE);
                myExploreBtn.setVisibility(View.VISIBLE);
                compass.start();
                magneticDeclinationText.setVisibility(View.VISIBLE);
                if (googleMap != null && (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID || googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)) {
                    compass.arrowView.setImageResource(R.drawable.bg_compass_2);
                } else {
                    compass.arrowView.setImageResource(R.drawable.bg_compass_1);
                }

            } else if (compassState == 1) {
                chi_so_layout.setVisibility(View.VISIBLE);
                vach_dung_tren.setVisibility(View.VISIBLE);
                line_net_dut.setVisibility(View.VISIBLE);
                myExploreBtn.setVisibility(View.VISIBLE);
                compass.start();
                magneticDeclinationText.setVisibility(View.VISIBLE);
                if (googleMap != null && (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID || googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)) {
                    compass.arrowView.setImageResource(R.drawable.bg_compass_simple_2);
                } else {
                    compass.arrowView.setImageResource(R.drawable.bg_compass_simple_1);
                }
            } else {
                compass.arrowView.setImageResource(R.drawable.empty_icon);
                vach.setVisibility(View.INVISIBLE);
                chi_so_layout.setVisibility(View.INVISIBLE);
                vach_dung_tren.setVisibility(View.INVISIBLE);
                line_net_dut.setVisibility(View.INVISIBLE);
                myExploreBtn.setVisibility(View.INVISIBLE);
                compass.stop();
                magneticDeclinationText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }

    private void initSearchAction() {
        // Builds a QuickAction menu with address search on top and coordinate search below. Both
        // open their screens under request code 1.
        ActionItem searchNormal = new ActionItem(ID_SEARCH_NORMAL, getString(R.string.go_to_address), ContextCompat.getDrawable(context, R.drawable.ic_place));
        ActionItem searchCoordinates = new ActionItem(ID_SEARCH_COORDINATES, getString(R.string.go_to_coordinates), ContextCompat.getDrawable(context, R.drawable.ic_coordinate_2));

        searchAction = new QuickAction(this, 1);
        searchAction.addActionItem(searchNormal, QuickAction.Position.TOP);
        searchAction.addActionItem(searchCoordinates, QuickAction.Position.BOTTOM);

        //setup the action item click listener
        searchAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction quickAction, int pos, int actionId) {
                searchAction.getActionItem(pos);
                switch (actionId) {
                    case ID_SEARCH_NORMAL:
                        // search by place in HistoryActivity
                        Intent intent = new Intent(context, HistoryActivity.class);
                        startActivityForResult(intent, 1);
                        break;

                    case ID_SEARCH_COORDINATES:
                        // search by coordinates in SearchLocationActivity
                        Intent intent2 = new Intent(context, SearchLocationActivity.class);
                        startActivityForResult(intent2, 1);
                        break;

                    case ID_MEASEURE_FEATURE:
                        if (Utilitys.appInstalledOrNot(context, measure_distance_app_package)) {
                            Utilitys.startAppOnDevice(context, measure_distance_app_package);
                        } else {
                            msgInstallMapMeasure();
                        }
                        break;
                    case ID_FEEDBACK:
                        sendEmail(context, email, "Hi_my_friend!", defaultStr);
                        break;

                    case ID_SETTING:
                        layoutMarkerMyLocation.setVisibility(View.GONE);
                        Intent intentSetting = new Intent(context, SettingActivity.class);
                        startActivityForResult(intentSetting, 2);
                        break;

                    case ID_SAHRE_MY_LOCATION:
                        boolean buyShareMyLocation = ((isShareMyLocationPurchased() || MySharedPreferences.getInstance(context).getOpenShareMyLocation()));
                        if (buyShareMyLocation) {
                            shareMyLocation();
                        } else {
                            Dialog dialog = shareMyLocatioinMsgDialog();
                            dialog.show();
                        }
                        break;


                }

            }
        });

        searchAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void shareMyLocation() {
        // Builds the share text from the resolved own address and the GlobalValue position, then
        // offers it through the system chooser as plain text.
        String msg = Utilitys.getMarkerLocationAllInforToShare(context, myAddressStr, new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_my_location_title)));
    }

    public Dialog shareMyLocatioinMsgDialog() {
        // Shows the same share text the user would send, inside the purchase offer. OK starts the
        // purchase flow and cancel only closes the dialog.
        String msg = Utilitys.getMarkerLocationAllInforToShare(context, myAddressStr, new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude));
        String mDescription = getString(R.string.buy_share_my_location_feature_2, msg);
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustomize);
        mAlertDialog.setTitle(R.string.share_my_location_2);
        mAlertDialog.setMessage(mDescription);
        mAlertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                purchaseShareMyLocationMsg();
                dialog.dismiss();
            }
        });
        mAlertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return mAlertDialog.create();
    }

    public void msgInstallMapMeasure() {
        // The install prompt is built once and kept in a field, so repeat calls show the same
        // dialog.
        if (dialogMapMeaseNeedInstall == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomize);
            builder.setPositiveButton(R.string.button_go, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utilitys.getAppFromGoogleMarket(context, measure_distance_app_package);
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setTitle(R.string.need_install);
            builder.setMessage(R.string.need_install_map_measure);
            dialogMapMeaseNeedInstall = builder.create();
        }
        dialogMapMeaseNeedInstall.show();
    }

    private void showCompassTypeSelectorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomize);
        builder.setTitle(getString(R.string.compass_type));
        // Preselects the stored compass state, which works because the rows are in state order.
        // Choosing a row saves it, applies it at once through changeCompass and closes the dialog.
        builder.setSingleChoiceItems(COMPASS_TYPE_ITEMS, MySharedPreferences.getInstance(context).getCompassState(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                MySharedPreferences.getInstance(context).putCompassState(item);
                changeCompass();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showMapTypeSelectorDialog() {
        try {
            // let the user pick one of the map types
            int currentMaptype = googleMap.getMapType();
            // Types not listed in the switch, such as MAP_TYPE_NONE, preselect row 1 (Hybrid).
            int selectedPosition = 1;
            // Maps GoogleMap type constants to rows of MAP_TYPE_ITEMS, which are ordered Normal,
            // Hybrid, Satellite, Terrain.
            switch (currentMaptype) {
                case GoogleMap.MAP_TYPE_NORMAL:
                    selectedPosition = 0;
                    break;
                case GoogleMap.MAP_TYPE_SATELLITE:
                    selectedPosition = 2;
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    selectedPosition = 3;
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    selectedPosition = 1;
                    break;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomize);
            builder.setTitle(getString(R.string.setting_map_title));
            builder.setSingleChoiceItems(MAP_TYPE_ITEMS, selectedPosition, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Translates the chosen row back into a map type, recolours the overlays to
                    // match and saves the type for the next start. The default branch falls back
                    // to hybrid.
                    switch (item) {
                        case 0:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                        case 1:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                        case 2:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            break;
                        case 3:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            break;
                        default:
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                    }
                    // Change color text
                    changeColor();
                    MySharedPreferences.getInstance(context).putMapType(googleMap.getMapType());
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        } catch (Exception e) {
            Utilitys.showToast(context, getString(R.string.setting_map_error));
        }
    }


    public void changeColor() {
        // Hybrid and satellite imagery get the variant-2 colours and drawables for the coordinate
        // label, the centre cursor, the compass reading, its background and the start-to-target
        // line; other types get the default set. It ends with changeCompass so the arrow image
        // follows the map type too. The caller must ensure googleMap is not null.
        if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID || googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            coordinateRealtime.setTextColor(ContextCompat.getColor(context, R.color.coordinate_realtime_2));
            coordinateRealtime.setBackgroundResource(R.drawable.coordinate_realtime_bg2);
            centerCursor.setImageResource(R.drawable.ic_center_new_white_2);
            if (compass_chi_so != null) {
                compass_chi_so.setTextColor(ContextCompat.getColor(context, R.color.chi_so_2));
            }
            if (polylineStartEnd != null) {
                polylineStartEnd.setColor(ContextCompat.getColor(context, R.color.direct_navigation_2));
            }

            if (chi_so_layout != null) {
                chi_so_layout.setBackgroundResource(R.drawable.bg_gradient_4_4);
            }

        } else {
            coordinateRealtime.setTextColor(ContextCompat.getColor(context, R.color.coordinate_realtime_1));
            coordinateRealtime.setBackgroundResource(R.drawable.coordinate_realtime_bg);
            centerCursor.setImageResource(R.drawable.ic_center_new_2);
            if (compass_chi_so != null) {
                compass_chi_so.setTextColor(ContextCompat.getColor(context, R.color.chi_so));
            }
            if (polylineStartEnd != null) {
                polylineStartEnd.setColor(ContextCompat.getColor(context, R.color.direct_navigation));
            }
            if (chi_so_layout != null) {
                chi_so_layout.setBackgroundResource(R.drawable.bg_gradient_4_5);
            }
        }
        changeCompass();
    }

    private void mapAsyn() {
        // The map fragment declared in the activity layout loads the map asynchronously and calls
        // onMapReady on this activity.
        final CustomMapFragment mapFrag = (CustomMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        // When no map is available, the launch counter is reset to 0. The next launch then counts
        // as 1 again and repeats the first-launch steps.
        if (googleMap == null) {
            log.e(TAG, "googleMap is NULL  <------");
            String text = getString(R.string.load_map_fail_msg);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            MySharedPreferences.getInstance(context).putCountStartApp(0);
        } else {
            isMapReady = true;
            initMap();
        }
    }

    private void initMap() {
        // Sets up gestures, the toolbar and the map listeners, then restores state. The built-in
        // my-location button is disabled because myLocationBtn provides that function.
        isMapLoaded = false;
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setOnMapLoadedCallback(this);

        googleMap.setOnCameraMoveListener(this);
        googleMap.setOnCameraIdleListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnMapClickListener(this);
        // Change map padding
        googleMap.setPadding(110, 50, 110, 50);

        // Zoom buttons step one level from the current camera zoom and store the result in
        // GlobalValue.zomLeverCurrent. In auto-bearing mode the camera is not animated here;
        // onAccuracyChange applies the stored level with the next compass reading.
        zoomIn.setOnClickListener((view) -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (googleMap != null) {
                        GlobalValue.zomLeverCurrent = googleMap.getCameraPosition().zoom + 1;
                        if (!isAutoBearing) {
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(GlobalValue.zomLeverCurrent));
                        }
                    }
                } catch (Exception e) {
                }

            }
        }));

        zoomOut.setOnClickListener((view) -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (googleMap != null) {
                        GlobalValue.zomLeverCurrent = googleMap.getCameraPosition().zoom - 1;

                        if (!isAutoBearing) {
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(GlobalValue.zomLeverCurrent));
                        }
                    }

                } catch (Exception e) {
                }

            }
        }));

        if (MySharedPreferences.getInstance(context).getThemeIndex() == 0 || MySharedPreferences.getInstance(context).getCountStartApp() == 1) {
            Utilitys.hasConnection(MainActivity.this);
        }
        // Replaces the click listener set above with one that also calls tapOnMap, so map taps
        // behave the same either way.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                tapOnMap(point);
            }
        });

        // A stored type equal to MAP_TYPE_NONE opens the map in satellite mode; any other stored
        // type is applied as saved.
        if (MySharedPreferences.getInstance(context).getMapType() == GoogleMap.MAP_TYPE_NONE)
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        else
            googleMap.setMapType(MySharedPreferences.getInstance(context).getMapType());

        changeColor();
        // Click my location Button
        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myLocationAction();
            }
        });
        // click my location Explore button
        myExploreBtn.setImageResource(R.drawable.ic_direction_white);
        myExploreBtn.setOnClickListener(new View.OnClickListener() {
            // Toggles compass-driven bearing and resets the zoom to mapZoomLike. Turning it off
            // snaps the bearing back to 0 and stops the blinking icon. Turning it on starts the
            // blink, and onAccuracyChange then rotates the camera with each reading.
            @Override
            public void onClick(View arg0) {
                GlobalValue.zomLeverCurrent = mapZoomLike;
                isAutoBearing = !isAutoBearing;
                if (layoutMarkerMyLocation.getVisibility() != View.VISIBLE) {
                    layoutMarkerInfor.setVisibility(View.GONE);
                }

                if (!isAutoBearing) {
                    updateCamera(0);
                    removeAutoBearingBtn();
                } else {
                    handleExploreBtnBlink.post(runnableExploreBtnBlink);
                }
            }
        });
        pinClearBtn.setOnClickListener(new View.OnClickListener() {
            // Removes everything from the map and forgets the saved marker position, so initMap no
            // longer restores it on the next start.
            @Override
            public void onClick(View arg0) {
                isAutoBearing = false;
                removeAutoBearingBtn();
                pinBtnLayout.setVisibility(View.GONE);
                clearMap();
                layoutProgressSearch.setVisibility(View.GONE);
                layoutMarkerInfor.setVisibility(View.GONE);
                MySharedPreferences.getInstance(context).setMarkerLatestLat("");
                MySharedPreferences.getInstance(context).setMarkerLatestLng("");
            }
        });

        pinGoBtn.setOnClickListener(new View.OnClickListener() {
            // Stops following and bearing, then flies to the target over 2000 ms at mapZoomLike
            // and opens the target card.
            @Override
            public void onClick(View arg0) {
                try {
                    isAutoBearing = false;
                    isAutoMoveMylocation = false;
                    removeAutoBearingBtn();
                    if (googleMap != null && markerTarget != null) {

                        CameraPosition cameraPosition = new CameraPosition.Builder().target(markerTarget.getPosition()).zoom(mapZoomLike).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
                        markerInforPopup(markerTarget);

                    }
                } catch (Exception e) {

                }
            }
        });

        // A saved target wins. Its camera move and re-marking are posted with a delay of 0, so
        // they run after initMap returns; addMarker(LatLng) geocodes the point again through
        // tapOnMap. Otherwise only the camera moves to the last saved own position. Unparsable
        // saved text is ignored.
        String latStr = MySharedPreferences.getInstance(context).getMarkerLatestLat();
        String lngStr = MySharedPreferences.getInstance(context).getMarkerLatestLng();

        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Double lat = Double.parseDouble(latStr);
                        Double lng = Double.parseDouble(lngStr);
                        isMarkerInforWhenStartApp = true;
                        LatLng latLng = new LatLng(lat, lng);
                        moveCamera(new LatLng(lat, lng), mapZoomLike);
                        addMarker(latLng);

                    } catch (Exception e) {
                    }
                }
            }, 0);

        } else {
            String latStr1 = MySharedPreferences.getInstance(context).getMyLocationLat();
            String lngStr1 = MySharedPreferences.getInstance(context).getMyLocationLng();

            if (!TextUtils.isEmpty(latStr1) && !TextUtils.isEmpty(lngStr1)) {
                try {
                    Double lat = Double.parseDouble(latStr1);
                    Double lng = Double.parseDouble(lngStr1);
                    moveCamera(new LatLng(lat, lng), mapZoomLike);
                } catch (Exception e) {
                }
            }
        }


        // With both permissions granted, the blue location dot is enabled and the settings-checked
        // update request follows 2000 ms later. Otherwise the permission explanation dialog opens
        // first.
        if (checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            googleMap.setMyLocationEnabled(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLocationUpdatesAndCheckLocationSetting();
                }
            }, 2000);

        } else {
            msgBeforRequestPermissionLocation();
        }
    }

    private int onDragCount = 0;
    /**
     * Called for each drag of the map. From the third drag on, following stays off, and every drag
     * restarts the two-minute timer that turns it back on. myLocationAction resets the count to 0.
     */
    @Override
    public void onUpdateMapAfterUserInterection() {
        log.e(TAG, "drag map");
        onDragCount++;
        if (onDragCount >= 3) {
            isAutoMoveMylocation = false;
        }
        handleRequestAutoUpdateWithTime.removeCallbacksAndMessages(null);
        handleRequestAutoUpdateWithTime.postDelayed(runnableAutoUpdateLocationReques, timeAutoLocationRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                try {
                    if (resultCode == RESULT_OK) {
                        Bundle bundle_1 = data.getExtras();
                        // The history and search screens return one of three extras: Switch_Search
                        // reopens the chosen search screen, Keyword_Input geocodes free text, and
                        // LAT_Input with LONG_Input mark typed coordinates. Text that is not a
                        // number throws, and the catch below logs it.
                        if (data.hasExtra("Switch_Search")) {
                            boolean isSearchSimple = bundle_1.getBoolean("Switch_Search", true);
                            searchLocation(isSearchSimple);

                        } else if (data.hasExtra("Keyword_Input")) {
                            String keyword = bundle_1.getString("Keyword_Input", "");
                            if (!TextUtils.isEmpty(keyword)) {
                                layoutProgressSearch.setVisibility(View.VISIBLE);
                                new SupportedLatLngToSearch(keyword, this);
                            }
                        } else if (data.hasExtra("LAT_Input") && data.hasExtra("LONG_Input")) {

                            String lat = bundle_1.getString("LAT_Input", "");
                            String lng = bundle_1.getString("LONG_Input", "");

                            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                                LatLng latLng = new LatLng(new Double(lat), new Double(lng));
                                isAutoMoveMylocation = false;
                                moveToNewLocation(latLng.latitude, latLng.longitude, GlobalValue.zomLeverCurrent, 500);
                                addMarker(latLng);

                            }


                        }
                    }
                } catch (Exception e) {
                    log.e("onActivityResult", e.toString());
                }
                break;
            case 2:
                try {
                    if (resultCode == RESULT_OK) {
                        Bundle bundle2 = data.getExtras();
                        if (bundle2 == null) return;
                        if (data.hasExtra("Switch_Search")) {
                            boolean isSearchSimple = bundle2.getBoolean("Switch_Search", true);
                            searchLocation(isSearchSimple);
                            break;
                        }
                        // When units change, the target card texts are rebuilt in the new unit.
                        // Without a target marker this throws, and the catch leaves the texts
                        // unchanged.
                        bundle2.getBoolean("CHANGE_COORDINATE_FORMAT");

                        boolean unitChange = bundle2.getBoolean("CHANGE_MEASURE_UNIT");
                        if (unitChange) {
                            try {

                                markerLatLong.setText(getString(R.string.gps_coordinates, Utilitys.getFormattedLocationInDegree(context, markerTarget.getPosition(), false, 7)));
                                distanceLb.setText(Utilitys.CalculationByDistance(context, new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude), markerTarget.getPosition()));
                                distance_ric_rac_Lb.setText(Utilitys.formatDistance(context, GlobalValue.distanceRicRac));
                            } catch (Exception e) {
                            }
                        }
                        // When the user resets consent in settings, the status goes back to
                        // UNKNOWN and direct ad start is cleared. EUConsentInit then asks for
                        // consent again once the launch count is above 3.
                        boolean eu_consent = bundle2.getBoolean("EU_CONSENT");
                        if (eu_consent) {
                            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                            consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
                            isAdmobStartDirect = false;
                            EUConsentInit();
                        }
                        break;

                    }
                } catch (Exception e) {
                    log.e("onActivityResult", e.toString());
                }
                break;

            case 3:
                try {
                    if (resultCode == RESULT_OK) {
                        // An introduction that finishes with RESULT_OK leads straight into the
                        // settings screen under request code 2.
                        startActivityForResult(new Intent(context, SettingActivity.class), 2);
                    }
                } catch (Exception e) {
                    log.e("onActivityResult", e.toString());
                }
                break;

            case 100:
                try {
                    switch (resultCode) {
                        case RESULT_OK:
                            // All required changes was successfully made
                            Toast.makeText(getApplicationContext(), "GPS enabled", Toast.LENGTH_LONG).show();
                            // Once location is switched on, updates start and myLocationAction
                            // runs one second later. A fix may have arrived by then; if not, it
                            // shows the waiting message.
                            startLocationUpdates();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        myLocationAction();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 1000);

                            break;
                        default:
                            mRequestingLocationUpdates = false;
                            break;
                    }

                } catch (Exception e) {
                    log.e("onActivityResult", e.toString());
                }
                break;
            case 101:
                try {
                    switch (resultCode) {
                        case RESULT_OK:
                            startLocationUpdatesAndCheckLocationSetting();
                            break;
                        case RESULT_CANCELED:
                            Toast.makeText(MainActivity.this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    log.e("onActivityResult", e.toString());
                }

                break;
            default:
                break;
        }
    }

    private BaseActivity.MyProgressDialog progressDialog;

    private TextView latLongLb;

    private void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new BaseActivity.MyProgressDialog(context);
        progressDialog.show();
    }


    /**
     * Shows the progress bar, opens the history screen for simple search or the coordinate screen
     * otherwise under request code 1, and hides the bar when done. The screen's answer comes back
     * through onActivityResult.
     */
    private void searchLocation(final boolean isSearchSimple) {
        AsyncTask<Void, Void, Void> asyntask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                layoutProgressSearch.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    if (isSearchSimple) {
                        Intent intent22 = new Intent(context, HistoryActivity.class);
                        startActivityForResult(intent22, 1);
                    } else {
                        Intent intent33 = new Intent(context, SearchLocationActivity.class);
                        startActivityForResult(intent33, 1);
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                layoutProgressSearch.setVisibility(View.GONE);
            }

        };
        asyntask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void showSearchPlaceAlert() {
        // Builds a search dialog prefilled with the last query. The clear button shows only while
        // there is text. The dialog cannot be cancelled, so only the close and go buttons dismiss
        // it.
        try {
            AlertDialog.Builder alertBuilder;
            alertBuilder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_search_place, null);
            final EditText searchEditText = view.findViewById(R.id.search_location_edit_text);
            final ImageView clearBtn = view.findViewById(R.id.clear_btn);
            final Button closeBtn = view.findViewById(R.id.close_btn);
            final Button goBtn = view.findViewById(R.id.go_btn);
            String preText = MySharedPreferences.getInstance(context).getSearchPre();
            searchEditText.setText(preText);

            if (!TextUtils.isEmpty(preText))
                clearBtn.setVisibility(View.VISIBLE);

            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().isEmpty()) {
                        clearBtn.setVisibility(View.INVISIBLE);
                    } else {
                        clearBtn.setVisibility(View.VISIBLE);
                    }
                }
            });

            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The && binds before ||, so the go button fires either on an Enter key event
                    // that is not null or on the Done action.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        goBtn.performClick();
                    }
                    return false;
                }
            });

            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Posting the keyboard request lets the view finish taking focus before the
                    // soft keyboard is asked to show.
                    searchEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });
            searchEditText.requestFocus();

            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEditText.setText("");
                }
            });

            alertBuilder.setView(view);
            final AlertDialog alert = alertBuilder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setCancelable(false);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilitys.hideKeyboard(context, searchEditText);
                    alert.dismiss();
                }
            });

            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The go button needs a connection. It saves the trimmed query as the next
                    // prefill and starts a geocode with this activity as listener; the result
                    // arrives in onSearchAddressSuccess or onSearchAddressError.
                    if (!Utilitys.hasConnection(context)) {
                        Utilitys.showToast(context, getString(R.string.no_connection), true);
                        return;
                    }
                    showWaitScreen(true);
                    String address = searchEditText.getText().toString().trim();
                    MySharedPreferences.getInstance(context).putSearchPre(address);
                    new SupportedLatLngToSearch(address, MainActivity.this);
                    Utilitys.hideKeyboard(context, searchEditText);
                    alert.dismiss();
                }
            });
            alert.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSearchAddressSuccess(SearchResult searchResult) {
        showWaitScreen(false);
        log.w(TAG, "onSearchAddressSuccess");
        log.w(TAG, "address findout: " + searchResult.getAddress());
        if (googleMap == null) {
            return;
        }
        isAutoMoveMylocation = false;
        isAutoBearing = false;
        removeAutoBearingBtn();
        try {
            layoutProgressSearch.setVisibility(View.GONE);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(searchResult.getPosition()).zoom(mapZoomLike).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
            addMarker(searchResult.getAddress(), searchResult.getPosition(), false);
        } catch (Exception e) {
            log.e("onSearchAddressSuccess  FAIL");
        }
    }

    @Override
    public void onSearchAddressError(String error) {
        showWaitScreen(false);
        layoutProgressSearch.setVisibility(View.GONE);
        Utilitys.showToast(context, getString(R.string.no_location_found), false);
    }

    @Override
    public Context getContext() {
        return context;
    }


    private void initRouterMode() {
        // Changing the travel mode marks the same target again, which asks DirectionsJSONParser
        // for a route in the new mode. Without a target the call throws after mMode is stored, so
        // the new mode applies to the next marker.
        rgModes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    if (rbDriving.isChecked()) {
                        mMode = RouterMode.MODE_DRIVING;
                    } else if (rbBiCycling.isChecked()) {
                        mMode = RouterMode.MODE_BICYCLING;
                    } else if (rbWalking.isChecked()) {
                        mMode = RouterMode.MODE_WALKING;
                    }
                    directionMsgText.setText(R.string.loading);
                    showErrorRouterMsg = true;
                    addMarker(markerTarget.getTitle(), markerTarget.getPosition(), false);
                } catch (Exception e) {
                }
            }
        });

    }


    @Override
    public void AddPolilynine(PolylineOptions polylineOptions) {
        this.polylineOptions = polylineOptions;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleMap.addPolyline(polylineOptions);
                layoutProgressSearch.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void noDirection() {
        layoutProgressSearch.setVisibility(View.GONE);
        markerInforPopup(markerTarget);
    }

    @Override
    public void getDirectionsSeccess() {
        layoutProgressSearch.setVisibility(View.GONE);
        markerInforPopup(markerTarget);
    }

    private void clearMap() {
        // googleMap.clear() removes every marker and polyline. The references are nulled so later
        // code creates new objects instead of updating removed ones.
        if (googleMap != null) {
            googleMap.clear();
        }
        haveMarker = false;
        lineContemplated = null;
        polylineStartEnd = null;
        markerStart = null;
        markerMyLocation = null;
        markerTarget = null;
    }

    // Create new marker on Map
    private void addMarker(LatLng latLng) {
        tapOnMap(latLng);
    }


    private void addMarker(String address, LatLng latLng, boolean isProgress) {

        if (googleMap == null)
            return;
        clearMap();
        // Save to preferences
        MySharedPreferences.getInstance(context).setMarkerLatestLat("" + latLng.latitude);
        MySharedPreferences.getInstance(context).setMarkerLatestLng("" + latLng.longitude);
        try {
            LatLng startLatLng = new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude);

            haveMarker = true;
            markerTarget = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(address)
                    .icon(BitmapDescriptorFactory.defaultMarker(0)));
            // Snapshot of the own address when the marker is made, shown later on the start
            // marker's card.
            startInfo = myAddressStr;
            markerAddress.setVisibility(View.INVISIBLE);
            markerLatLong.setText(getString(R.string.gps_coordinates, Utilitys.getFormattedLocationInDegree(context, latLng, false, 7)));
            distanceLb.setText(Utilitys.CalculationByDistance(context, new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude), latLng));

            int color = ContextCompat.getColor(this, R.color.direct_navigation);
            if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID || googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                color = ContextCompat.getColor(context, R.color.direct_navigation_2);
            }
            // A fix whose latitude or longitude is exactly 0 counts as no fix here, so it gets no
            // start pin, no my-location pin and no straight line.
            if (startLatLng.latitude != 0 && startLatLng.longitude != 0) {
                markerStart = googleMap.addMarker(new MarkerOptions()
                        .position(startLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)));

                // marker my location
                markerMyLocation = googleMap.addMarker(new MarkerOptions()
                        .position(startLatLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_4_map)));
                polylineStartEnd = googleMap.addPolyline(new PolylineOptions().add(startLatLng, latLng).width(3).color(color));
            } else {
                markerStart = null;
                markerMyLocation = null;
            }

            // show control button
            pinBtnLayout.setVisibility(View.VISIBLE);

            // Both values are cleared before the directions request, so the card shows the
            // no-route text unless the parser fills them.
            GlobalValue.distanceRicRac = "";
            GlobalValue.start_address = "";

            // Offline, the marker stays but the card is hidden and no route is requested.
            if (!Utilitys.hasConnection(context)) {
                layoutMarkerInfor.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                return;
            }
            DirectionsJSONParser dr = new DirectionsJSONParser(this, this, mMode);
            dr.showProgress(isProgress);
            dr.drawDirection(this, startLatLng, latLng);

        } catch (Exception e) {

        }

    }

    private void addMarkerMyLocation() {
        // Only with a fix: adds the own pin, opens the my-location card and moves there with
        // duration 0, or with a jump if this is the first move.
        try {

            if (GlobalValue.mLatitude != 0 && GlobalValue.mLongtitude != 0) {
                LatLng myLocation = new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude);

                if (markerMyLocation != null)
                    markerMyLocation = null;
                markerMyLocation = googleMap.addMarker(new MarkerOptions()
                        .position(myLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_4_map)));

                markerInforPopup(markerMyLocation, true, getString(R.string.my_location));
                moveToNewLocation(GlobalValue.mLatitude, GlobalValue.mLongtitude, GlobalValue.zomLeverCurrent, 0);
            }
        } catch (Exception e) {
        }

    }

    private void myLocationOnStart() {
        // Zooms out to level 8 over one second, then animates to the own position at zoom 11 over
        // four seconds. Without a fix, the target is the last pointCenterScreen.
        try {
            GlobalValue.zomLeverCurrent = 11;
            if (GlobalValue.mLatitude != 0 && GlobalValue.mLongtitude != 0)
                GlobalValue.pointCenterScreen = new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude);
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(8), 1000, null);
            CameraPosition cp = new CameraPosition.Builder().target(GlobalValue.pointCenterScreen).zoom(GlobalValue.zomLeverCurrent).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp), 4000, null);

        } catch (Exception e) {
            log.error(TAG, "myLocationOnStart: " + e.toString());
        }
    }


    /**
     * True only when the permission is currently granted to this app.
     */
    public static boolean checkPermission(final Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestPermission(String permission, int requestCode) {
        // When the permission is already granted, no prompt appears and the map is requested
        // again, which runs onMapReady and initMap once more.
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            mapAsyn();
        }
    }

    protected void requestPermission(String[] permissions, int requestCode) {
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            mapAsyn();
        }
    }

    /**
     * Below Android M, or with a null context or list, permissions count as held, since they are
     * granted at install time there.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // An empty result array with a non-empty permission list leaves allPermissionsGranted
        // true.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            // A permission that is still denied and needs no rationale was set to never ask again.
            // The settings dialog then opens the app details page and finishes this activity.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Permissions Required")
                        .setMessage("You have forcefully denied some of the required permissions " +
                                "for this action. Please open settings, go to \"Permissions\" and allow them.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        } else {
            switch (requestCode) {
                case 102: {

                    // Request 102 from the explanation dialog: enables the location dot. If
                    // location is switched off it goes through the settings check; otherwise
                    // updates start and myLocationAction runs one second later.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (googleMap != null) {
                            googleMap.setMyLocationEnabled(true);
                        }

                        if (!isLocationEnabled(context)) {
                            startLocationUpdatesAndCheckLocationSetting();
                            return;
                        }
                        startLocationUpdates();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    myLocationAction();

                                } catch (Exception e) {

                                }
                            }
                        }, 1000);
                    }
                }
            }
        }
    }


    private void changeLineContemplated(LatLng latLngCenter) {
        // The line always runs from the own position to the given point, for example from (10, 20)
        // to a camera centre at (10.5, 20.5). It is created lazily, only once there is a fix with
        // both coordinates non-zero; after that only its points are replaced.
        LatLng my_loc = new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude);
        ArrayList<LatLng> listLatLngs = new ArrayList<>();
        listLatLngs.add(my_loc);
        listLatLngs.add(latLngCenter);
        if (lineContemplated == null) {
            lineContemplatedColor = ContextCompat.getColor(this, R.color.line_distance_realtime);
            if (my_loc.latitude != 0 && my_loc.longitude != 0)
                lineContemplated = googleMap.addPolyline(new PolylineOptions().width(3).color(lineContemplatedColor));
        }
        if (lineContemplated != null)
            lineContemplated.setPoints(listLatLngs);
    }

    @Override
    public void onCameraMove() {
        if (googleMap != null) {
            if (GlobalValue.mLatitude != 0 && GlobalValue.mLongtitude != 0) {
                LatLng p = googleMap.getCameraPosition().target;
                changeLineContemplated(p);
            }
        }

    }

    @Override
    public void onCameraIdle() {
        log.e("camera change");
        if (null != googleMap) {
            LatLng center = googleMap.getCameraPosition().target;
            changeLineContemplated(center);
        }
        updateCoordinateRealtime();

        try {
            if (googleMap != null) {
                float zoom = googleMap.getCameraPosition().zoom;
                if (zoom < 5) {
                    GlobalValue.zomLeverCurrent = 15;
                } else {
                    GlobalValue.zomLeverCurrent = zoom;
                }
            }
        } catch (Exception e) {
        }

    }

    private void updateCoordinateRealtime() {
        try {
            if (googleMap != null) {
                // coordinates
                String coordinateRealtimeStr = Utilitys.getFormattedLocationInDegree(context, googleMap.getCameraPosition().target, true, 7);
                coordinateRealtime.setText(coordinateRealtimeStr);
            }
        } catch (Exception e) {
        }

    }


    public static boolean isLocationEnabled(final Context context) {
        // On KitKat and above the location mode setting decides, and a missing setting keeps the
        // initial OFF, so the result is false. Older versions count location as on when the list
        // of allowed providers is not empty.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        String locationProviders;
        boolean isEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isEnabled = !TextUtils.isEmpty(locationProviders);
        }
        return isEnabled;
    }

    /**
     * Ignored until onMapReady has a map. The camera stops following and animates to the point
     * over 500 ms at the stored zoom. Offline it stops there without a marker. Online, the address
     * is looked up off the UI thread and addMarker runs with it in onPostExecute.
     */
    public void tapOnMap(final LatLng point) {
        try {
            if (isMapReady) {
                isAutoMoveMylocation = false;
                moveToNewLocation(point.latitude, point.longitude, GlobalValue.zomLeverCurrent, 500);
                if (!Utilitys.hasConnection(context)) return;
                layoutProgressSearch.setVisibility(View.VISIBLE);
                AsyncTask<Void, Void, String> asyntask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... arg0) {
                        return SupportedLatLngToSearch.getAddressFromLocation(context, point.latitude, point.longitude);
                    }

                    @Override
                    protected void onPostExecute(String address) {
                        layoutProgressSearch.setVisibility(View.GONE);
                        addMarker(address, point, false);
                    }
                };
                asyntask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
        }
    }

    private void markerInforPopup(Marker marker) {
        // The target card variant: refreshed card fields, no index label, and a history entry.
        markerInforPopup(marker, false, "");
    }

    private String startInfo = "";

    /**
     * The work is posted to a handler, so it runs after the current message finishes. When
     * isMakerMyLocation is false, the target card texts are refilled from the marker and the
     * current fix. An empty indexInforStr shows the target card; otherwise the my-location card
     * shows the start or own-location data. A history entry is written only for the target
     * variant. A null marker does nothing.
     */
    private void markerInforPopup(final Marker marker, final boolean isMakerMyLocation, final String indexInforStr) {
        if (marker == null)
            return;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isMakerMyLocation) {
                        markerAddress.setText(marker.getTitle());
                        markerAddress.setVisibility(View.VISIBLE);
                        markerLatLong.setText(getString(R.string.gps_coordinates, Utilitys.getFormattedLocationInDegree(context, marker.getPosition(), false, 7)));
                        // distance
                        LatLng latLng = new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude);
                        // Without a fix there is nothing to route from, so the route details and
                        // the external-directions button are hidden.
                        if (GlobalValue.mLatitude == 0 && GlobalValue.mLongtitude == 0) {
                            showDirectionInforView(false);
                        } else {
                            showDirectionInforView(true);
                        }

                        distanceLb.setText(Utilitys.CalculationByDistance(context, latLng, marker.getPosition()));

                        // A filled route distance means the parser found a route. An empty one
                        // shows the no-route text naming the selected mode.
                        if (!TextUtils.isEmpty(GlobalValue.distanceRicRac)) {
                            distance_ric_rac_Lb.setText(Utilitys.formatDistance(context, GlobalValue.distanceRicRac));
                            ric_rac_layout.setVisibility(View.VISIBLE);
                            directionMsgText.setVisibility(View.GONE);
                        } else {
                            String type = "";
                            if (rbDriving.isChecked()) {
                                type = getString(R.string.str_rb_driving);

                            } else if (rbBiCycling.isChecked()) {
                                type = getString(R.string.str_rb_bicycling);
                            } else if (rbWalking.isChecked()) {
                                type = getString(R.string.str_rb_walking);
                            }
                            String text = getString(R.string.direction_error, type);
                            directionMsgText.setText(text);
                            directionMsgText.setVisibility(View.VISIBLE);
                            ric_rac_layout.setVisibility(View.GONE);
                        }
                    }

                    if (TextUtils.isEmpty(indexInforStr)) { // show the marker info layout
                        layoutMarkerInfor.setVisibility(View.VISIBLE);
                        layoutMarkerMyLocation.setVisibility(View.GONE);
                    } else { // show the my location layout

                        layoutMarkerInfor.setVisibility(View.GONE);
                        layoutMarkerMyLocation.setVisibility(View.VISIBLE);
                        indexInfor.setText(indexInforStr);

                        if (indexInforStr.equalsIgnoreCase(getString(R.string.start_2))) {
                            iconInfor.setImageResource(R.drawable.ic_start);
                            markerAddressMyLocaton.setText(startInfo);
                            markerLatLongMyLocaton.setText(getString(R.string.gps_coordinates, Utilitys.getFormattedLocationInDegree(context, marker.getPosition(), false, 7)));
                        } else if (indexInforStr.equalsIgnoreCase(getString(R.string.my_location))) {
                            iconInfor.setImageResource(R.drawable.pin_4_map);
                            markerAddressMyLocaton.setText(myAddressStr);
                            String coordinate = Utilitys.getFormattedLocationInDegree(context, GlobalValue.mLatitude, GlobalValue.mLongtitude);
                            markerLatLongMyLocaton.setText(getString(R.string.gps_coordinates, coordinate));
                        }
                    }
                    // insert into history
                    if (!isMakerMyLocation && TextUtils.isEmpty(indexInforStr)) {
                        inseartHistory(marker, marker.getTitle());
                    }
                } catch (Exception e) {

                }
            }
        };
        new Handler().post(run);
    }

    private MyDataBase db;
    private Cursor cursor;

    private void inseartHistory(Marker marker, String address) {
        inseartHistory(marker, address, false);
    }

    private void inseartHistory(Marker marker, String address, boolean isPreference) {
        // Runs one second after the call. Coordinates are rounded to 8 digits and used as text
        // keys. A row already stored for the same position is deleted and a fresh row is inserted
        // with today's date, so revisits move the entry instead of duplicating it. The new row
        // keeps the old favourite flag unless isPreference forces it to 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean onFavorite = isPreference;
                    String date = Utilitys.getCurrentDate_2();
                    double lat = Utilitys.roundEightDigit(marker.getPosition().latitude);
                    double lng = Utilitys.roundEightDigit(marker.getPosition().longitude);
                    // The previous query's cursor is closed before the field is reused; onDestroy
                    // closes the last one.
                    if (cursor != null) cursor.close();
                    cursor = db.selectHistoryData(lat + "", lng + "");
                    int preference = 0;
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        preference = cursor.getInt(cursor.getColumnIndex(MyDataBase.favorite));
                        int stt = cursor.getInt(cursor.getColumnIndex(MyDataBase.stt));
                        db.deleteHistoryItem(stt);
                    }
                    HistoryObject historyObject = new HistoryObject(1, date, address, lat, lng, onFavorite ? 1 : preference);
                    db.insertHistoryData(historyObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }


    private void checkAppVersion() {
        // Before each request, the backup API key is stored for both search and directions. The
        // low-priority GET to checkVersionUrl passes its JSON to parseVersionCode, and failures
        // are only logged.
        if (isRequested) return;
        try {
            MySharedPreferences.getInstance(context).putGoogleMapSearchKeyId(getString(R.string.google_api_key_backup));
            MySharedPreferences.getInstance(context).putGoogleMapDirectionKeyId(getString(R.string.google_api_key_backup));
            AndroidNetworking
                    .get(checkVersionUrl)
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseVersionCode(response);
                        }

                        @Override
                        public void onError(ANError anError) {
                            log.e(anError.toString());
                        }
                    });
        } catch (Exception e) {
        }
    }

    private int startAdCount;

    private void parseVersionCode(JSONObject response) {
        // Reads server flags in a fixed order inside one try. A missing required key such as
        // version_code or requested throws, and everything after it in the list is skipped.
        // start_ad overrides the default from resources, direction_hidden toggles the mode
        // selector and the route distance row, and package_add_1 replaces the measure add-on
        // package.
        startAdCount = getResources().getInteger(R.integer.start_ad);
        try {

            // if the app was removed, point users to the replacement app
            if (response.has("app_removed") && response.getBoolean("app_removed")) {
                boolean hasBuyAd = (MySharedPreferences.getInstance(context).getProVersion() || MySharedPreferences.getInstance(context).getRemoveAd() || MySharedPreferences.getInstance(context).getOpenShareMyLocation());

                if (hasBuyAd && (MySharedPreferences.getInstance(context).getHideAppBeRemovedInfo())) {
                    return;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getString(R.string.message));
                    View view = LayoutInflater.from(context).inflate(R.layout.view_app_removed, null);
                    TextView textViewGo = view.findViewById(R.id.textViewLink);
                    textViewGo.setMovementMethod(LinkMovementMethod.getInstance());
                    builder.setView(view);
                    final String myAppPackage_instead = response.getString("app_package_instead");
                    builder.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Utilitys.getAppFromGoogleMarket(MainActivity.this, myAppPackage_instead);
                            arg0.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.i_got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            MySharedPreferences.getInstance(context).putHideAppBeRemovedInfo(true);
                            dialog.dismiss();
                        }
                    });
                    // Create the alert dialog
                    builder.create().show();
                }
            }

            int versionCode = response.getInt("version_code");
            isRequested = response.getBoolean("requested");
            String[] list = new String[]{"hell0", "StbRt_A", "StbRt_AafdD", "EnD_", "EtbHERt_A", "Etb_T7Rt_AafdD"};

            if (response.has("direction_hidden")) {
                directionHidden = response.getBoolean("direction_hidden");
                rgModes.setVisibility(directionHidden ? View.GONE : View.VISIBLE);
                ric_rac_layout.setVisibility((!directionHidden) ? View.VISIBLE : View.GONE);
            }
            if (response.has("start_ad")) {
                startAdCount = response.getInt("start_ad");
            }

            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // For example, a server version_code of 12 against an installed 11 sets the flag. It
            // is saved and the drawer is refreshed, so drawer row 12 opens the store.
            isHaveNewVersion = versionCode > packageInfo.versionCode;

            MySharedPreferences.getInstance(context).setHaveNewVersion(isHaveNewVersion);
            if (drawerListAdapert != null) {
                drawerListAdapert.refreshLeftMenu();
            }

            log.e(TAG, "version_code: " + versionCode + " , co new version: " + isHaveNewVersion);

            // measure distance addon
            if (response.has("package_add_1") && response.has("package_add_1_enable")) {
                measure_distance_app_package = response.getString("package_add_1");
                isMeasureFeatureEnable = response.getInt("package_add_1_enable");
            }

        } catch (Exception e) {
        }
    }

    private void showVoteDialog() {
        // One Dialog is reused: an open one is dismissed and its content set again, so the
        // listeners are bound fresh each time. The message adds the new-version line when the
        // saved flag is set. The remove-ad button is hidden once ads are removed or pro is owned.
        if (voteDialog == null) {
            voteDialog = new Dialog(context, R.style.FullHeightDialog);
        } else voteDialog.dismiss();
        voteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        voteDialog.setContentView(R.layout.dialog_vote_app);
        voteDialog.setCancelable(true);
        TextView checkAppVersionMsg = voteDialog.findViewById(R.id.check_app_version_msg);
        String msg = MySharedPreferences.getInstance(context).getHaveNewVersion() ? (getString(R.string.have_a_new_version) + "\n" + getString(R.string.check_update_msg)) : getString(R.string.check_update_msg);
        checkAppVersionMsg.setText(msg);
        Button closeBtn = voteDialog.findViewById(R.id.close_vote_button);
        closeBtn.setOnClickListener((view) -> {
            voteDialog.dismiss();
        });
        // vote button
        Button voteBtn = voteDialog.findViewById(R.id.ok_vote_button);
        voteBtn.setOnClickListener((view) -> {
            voteDialog.dismiss();
            Utilitys.getAppFromGoogleMarket(context, appPackage);
        });
        // remove ad
        removeAd = voteDialog.findViewById(R.id.remove_ad);
        removeAd.setOnClickListener((view -> purchaseRemoveAdMsg()));

        // send feedback
        sendFeedback = voteDialog.findViewById(R.id.send_feedback);
        sendFeedback.setOnClickListener(view -> sendEmail(context, email, "Hi_my_friend!", defaultStr));

        boolean buyRemoveAd = ((isRemoveAdPurchased() || MySharedPreferences.getInstance(context).getRemoveAd() || (MySharedPreferences.getInstance(context).getProVersion())));
        if (buyRemoveAd) removeAd.setVisibility(View.GONE);
        else removeAd.setVisibility(View.VISIBLE);
        voteDialog.show();
    }

    @Override
    public void onMapLoaded() {
        isMapLoaded = true;
        layoutProgressSearch.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int countStart = MySharedPreferences.getInstance(context).getCountStartApp();
                if (countStart == 1) {
                    Intent intent = new Intent(context, Introduction.class);
                    startActivityForResult(intent, 3);
                }

            }
        }, 2000);

        log.e(TAG, "onMapLoaded <====");

    }

    private boolean isMapLoaded = false;
    private Handler handleExploreBtnBlink = new Handler();
    /**
     * Ends the blinking by cancelling its pending runnable, then restores the white icon and zero
     * rotation that updateCamera changes.
     */
    private void removeAutoBearingBtn() {
        myExploreBtn.setImageResource(R.drawable.ic_direction_white);
        handleExploreBtnBlink.removeCallbacksAndMessages(null);
        myExploreBtn.setRotation(0);
    }

    public int timeExploreBtnBlink = 1000;
    public boolean blinkStatus = true;
    /**
     * Alternates the explore icon between red and white every 1000 ms. Clearing the handler before
     * reposting keeps a single pending copy even if post is called twice.
     */
    public Runnable runnableExploreBtnBlink = new Runnable() {
        @Override
        public void run() {
            blinkStatus = !blinkStatus;
            if (blinkStatus) {
                myExploreBtn.setImageResource(R.drawable.ic_direction_red);
            } else {
                myExploreBtn.setImageResource(R.drawable.ic_direction_white);
            }
            handleExploreBtnBlink.removeCallbacksAndMessages(null);
            handleExploreBtnBlink.postDelayed(this, timeExploreBtnBlink);
        }
    };


    @Override
    public void onBackPressed() {
        if (layoutSettingForMapTheme.isShown()) {
            layoutSettingForMapTheme.hide(true);
            return;
        }
        if (layoutProgressSearch.getVisibility() == View.VISIBLE) {
            layoutProgressSearch.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    public void moveCamera(LatLng latLng, float zoom) {
        // Jumps without animation. The map must already be ready.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * pointCenterScreen is recorded even before the map exists. The first call jumps at
     * mapZoomLike and ignores zoom and duration. Later calls animate, and animSeconds goes to
     * animateCamera as milliseconds, so 500 means half a second.
     */
    public void moveToNewLocation(Double lat, Double lng, float zoom, int animSeconds) {
        GlobalValue.pointCenterScreen = new LatLng(lat, lng);
        if (googleMap == null) return;
        try {
            if (!isFirstMoveToMyPosition) { // loading
                isFirstMoveToMyPosition = true;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(GlobalValue.pointCenterScreen).zoom(mapZoomLike).build());
                googleMap.moveCamera(cameraUpdate);
            } else {
                CameraPosition cp = new CameraPosition.Builder().target(GlobalValue.pointCenterScreen).zoom(zoom).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp), animSeconds, null);

            }
        } catch (Exception e) {
        }
    }


    private String latLongStr = "";

    private void updateLablePossition(final boolean isUpdateAdress) {

        // Runs on the UI thread. With isUpdateAdress set, the address is refreshed on call counts
        // 0, 5, 10 and so on while the my-location card is hidden, on 0, 2, 4 while it is shown,
        // and on every call while the address is still empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String latStr = GlobalValue.mLatitude + "";
                    String lngStr = GlobalValue.mLongtitude + "";

                    if (latStr.equals("") && lngStr.equals("")) {
                        posLayout.setVisibility(View.GONE);
                    } else {
                        posLayout.setVisibility(View.VISIBLE);
                    }
                    if (isUpdateAdress) {
                        int div = layoutMarkerMyLocation.getVisibility() != View.VISIBLE ? 5 : 2;
                        if (countUpdateAddress % div == 0 || TextUtils.isEmpty(myAddressStr)) {
                            // Snapshot of the formatted coordinates, paired with the address when
                            // the background lookup returns.
                            latLongStr = Utilitys.getFormattedLocationInDegree(context, GlobalValue.mLatitude, GlobalValue.mLongtitude);
                            startAsyncTaskInParallel(new UpdateMyLocationAddress());
                        }
                        countUpdateAddress++;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void startAsyncTaskInParallel(UpdateMyLocationAddress updateMyLocationAddress) {
        // The thread pool executor lets the lookups run in parallel with the other background
        // geocodes in this activity.
        updateMyLocationAddress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Looks up the address of the current GlobalValue position off the UI thread. The result is
     * always stored, but the card labels change only when it is not empty.
     */
    class UpdateMyLocationAddress extends AsyncTask<Void, Boolean, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return SupportedLatLngToSearch.getAddressFromLocation(context, GlobalValue.mLatitude, GlobalValue.mLongtitude);
        }

        @Override
        protected void onPostExecute(String result) {
            myAddressStr = result;
            log.e(TAG, "update address   <<---- " + myAddressStr);

            try {
                if (!TextUtils.isEmpty(myAddressStr)) {
                    markerAddressMyLocaton.setText(myAddressStr);
                    markerLatLongMyLocaton.setText(getString(R.string.gps_coordinates, latLongStr));
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Stops location delivery and marks the request flag false once removal completes. It also
        // pauses the banner and stops the compass sensor; onResume starts them again.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        mRequestingLocationUpdates = false;
                    }
                });
        if (adViewAdmobBanner != null)
            adViewAdmobBanner.pause();
        super.onPause();
        compass.stop();
        magneticDeclinationText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {

        // Refreshes everything that may have changed while away: the Play services state, location
        // updates (only when location is on), the compass for states 0 and 1, the ad state, the
        // pin buttons, the offline panel after one second, the zoom controls' visibility from
        // settings and the coordinate label.
        super.onResume();
        checkPlayServices();
        if (isLocationEnabled(this)) {
            startLocationUpdates();
        }
        int compassState = MySharedPreferences.getInstance(context).getCompassState();
        if (compassState == 0 || MySharedPreferences.getInstance(context).getCompassState() == 1) {
            compass.start();
            magneticDeclinationText.setVisibility(View.VISIBLE);
        }
        // Resetting the counter makes the next fix look up the own address straight away.
        countUpdateAddress = 0;
        boolean isRemoveAdVersion = (isRemoveAdPurchased() || isUpgradeProVersionPurchased()) ? true : (MySharedPreferences.getInstance(context).getRemoveAd() || MySharedPreferences.getInstance(context).getProVersion());
        log.e(TAG, "remove ad version: " + isRemoveAdVersion);
        if (isRemoveAdVersion) {
            setAppIsRemoveAd(true);
        } else if (adViewAdmobBanner != null) adViewAdmobBanner.resume();

        if (haveMarker) {
            pinBtnLayout.setVisibility(View.VISIBLE);
        }
        if (!isShowMapThemeSetting()) {
            layoutSettingForMapTheme.hide();
        } else new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowMapThemeSetting()) {
                    initSettingForMapTheme(isNetWorkConnected, isLocationEnable, isGooogleServiceAvaiable);
                    layoutSettingForMapTheme.show(true);
                }

            }
        }, 1000);

        if (zoomGroupView != null) {
            boolean zoomHide = MySharedPreferences.getInstance(context).getZoomOptionHide();
            zoomGroupView.setVisibility(zoomHide ? View.GONE : View.VISIBLE);
        }
        updateCoordinateRealtime();
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(networkBroadcastReceiver);
        } catch (Exception e) {
        }
        destroyAdmobBanner();
        handleRequestAutoUpdateWithTime.removeCallbacksAndMessages(null);
        super.onDestroy();
        try {
            if (cursor != null) cursor.close();
        } catch (Exception e) {
        }
        try {
            if (db != null) db.close();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * Throttle gate for automatic camera moves: after a move it stays closed for 4000 ms, or for
     * 2300 ms after the my-location button.
     */
    boolean isAutoMoveMylocation_with_time = true;

    private void updateLocationUI(LocationResult locationResult) {
        // Stores each fix in GlobalValue, recomputes the magnetic declination from latitude,
        // longitude, altitude and fix time, saves the position for the next start and schedules an
        // address refresh. It then follows the user if allowed and moves the own pin and the
        // straight line's start point to the fix.
        final Location location = locationResult.getLastLocation();
        log.e(TAG, "my location changed   <<<<<<========-------- " + location.getLatitude() + " " + location.getLongitude());

        GlobalValue.mLatitude = location.getLatitude();
        GlobalValue.mLongtitude = location.getLongitude();

        geomagneticField = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(),
                (float) location.getAltitude(), location.getTime());
        try {
            log.e("Main Activity", "magnetic declination = " + geomagneticField.getDeclination());

            magneticDeclinationText.setText(getString(R.string.magnetic_declination, formatter_two_dec.format(geomagneticField.getDeclination())));
        } catch (Exception e) {
            magneticDeclinationText.setVisibility(View.GONE);
        }


        if (GlobalValue.mLatitude != 0 && GlobalValue.mLongtitude != 0) {
            MySharedPreferences.getInstance(context).putMyLocationLat(GlobalValue.mLatitude + "");
            MySharedPreferences.getInstance(context).putMyLocationLng(GlobalValue.mLongtitude + "");
            updateLablePossition(true);
            if (MySharedPreferences.getInstance(context).getCompassState() == 0 || MySharedPreferences.getInstance(context).getCompassState() == 1) {
                myExploreBtn.setVisibility(View.VISIBLE);
            }
        } else {
            myExploreBtn.setVisibility(View.INVISIBLE);
        }


        // Following is throttled: with fixes at 0, 2.5 and 5 seconds, the camera moves at 0, skips
        // 2.5 because the gate is closed, and moves again at 5 because the gate reopened at 4.
        if (isAutoMoveMylocation && isAutoMoveMylocation_with_time) {
            isAutoMoveMylocation_with_time = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAutoMoveMylocation_with_time = true;
                }
            }, 4000);
            moveToNewLocation(GlobalValue.mLatitude, GlobalValue.mLongtitude, GlobalValue.zomLeverCurrent, 3000);
        }
        // The own pin is added when missing, but with a target present only after a my-location
        // button press, so a target view stays unchanged.
        if (markerMyLocation == null && (isMyLocationBtnPress || markerTarget == null)) {
            addMarkerMyLocation();
            isMyLocationBtnPress = false;
        }
        try {
            if (markerMyLocation != null) {
                final LatLng ll = new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude);
                markerMyLocation.setPosition(ll);
                if (polylineStartEnd != null) {
                    // The straight line is rebuilt from the new fix to the target, so its length
                    // follows the user's movement.
                    ArrayList<LatLng> line = new ArrayList<>();
                    line.add(ll);
                    line.add(markerTarget.getPosition());
                    polylineStartEnd.setPoints(line);
                }
            }
        } catch (Exception e) {
        }

    }

    // animation methode
    @Override
    public void onAnimationEnd(Animation arg0) {
        log.e(TAG, "--->>>  onAnimationEnd");
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
        log.e(TAG, "--->>>  onAnimationRepeat");
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        log.e(TAG, "--->>>  onAnimationStart");
    }

    // Makrer methode
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            if (marker.equals(markerTarget)) {
                pinGoBtn.performClick();
            } else {
                String indexInfor = "";
                if (marker.equals(markerStart)) {
                    indexInfor = getString(R.string.start_2);
                } else if (marker.equals(markerMyLocation)) {
                    indexInfor = getString(R.string.my_location);
                }
                markerInforPopup(marker, true, indexInfor);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLngClick) {
        tapOnMap(latLngClick);
    }

    @Override
    public void onInfoWindowClick(Marker arg0) {
        arg0.hideInfoWindow();
    }


    @Override
    public void onAccuracyChange(float chiso) {
        Utilitys.updateText(compass_chi_so, chiso);
        if (isAutoBearing && googleMap != null) {
            if (MySharedPreferences.getInstance(context).getThemeIndex() == 0) {
                updateCamera(chiso, GlobalValue.zomLeverCurrent);
            }
        }
    }


    public void updateCamera(float cameraAnchor, float zom) {
        // Jumps instead of animating because it runs for every compass reading. The explore icon
        // turns the opposite way, so a bearing of 30 rotates it by -30.
        try {
            CameraPosition cameraPosition =
                    new CameraPosition.Builder()
                            .target(new LatLng(GlobalValue.mLatitude, GlobalValue.mLongtitude))
                            .bearing(cameraAnchor)
                            .zoom(zom)
                            .build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            myExploreBtn.setRotation(-cameraAnchor);
        } catch (Exception e) {

        }
    }

    /**
     * Bearing at the fixed close zoom; bearing 0 is used to face north again when auto-bearing
     * ends.
     */
    public void updateCamera(float cameraAnchor) {
        updateCamera(cameraAnchor, mapZoomLike);
    }

    @Override
    public void updateLocation(Location location) {
        log.e(TAG, "update new location  <------");

    }

    /**
     * Requires both permissions, else the explanation dialog opens. With location off it only runs
     * the settings check. With no fix yet it shows the waiting text, offers the offline panel if
     * needed and starts updates. With a fix it pauses following for 2.3 s, stops bearing, flies to
     * the fix over one second, ensures the own pin and card exist and refreshes the address.
     */
    private void myLocationAction() {
        checkPlayServices();
        isMyLocationBtnPress = true;
        countUpdateAddress = 0;
        if (checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (googleMap != null && googleMap.isMyLocationEnabled() == false) {
                googleMap.setMyLocationEnabled(true);
            }

            if (!isLocationEnabled(context)) {
                startLocationUpdatesAndCheckLocationSetting();
                return;
            }
            isAutoMoveMylocation = true;
            onDragCount = 0;
            if (GlobalValue.mLatitude == 0 && GlobalValue.mLongtitude == 0) {
                String text = getString(R.string.waiting_location);
                Utilitys.showToast(context, text, true);
                if (isShowMapThemeSetting()) {
                    initSettingForMapTheme(isNetWorkConnected, isLocationEnable, isGooogleServiceAvaiable);
                    layoutSettingForMapTheme.show();
                } else layoutSettingForMapTheme.hide();
                startLocationUpdates();
            } else {
                isAutoMoveMylocation_with_time = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAutoMoveMylocation_with_time = true;
                    }
                }, 2300);

                GlobalValue.zomLeverCurrent = mapZoomLike;
                try {
                    isAutoBearing = false;
                    removeAutoBearingBtn();

                    // markerInforPopup returns at once when the pin does not exist yet;
                    // addMarkerMyLocation below then adds the pin and opens the card.
                    markerInforPopup(markerMyLocation, true, getString(R.string.my_location));
                    moveToNewLocation(GlobalValue.mLatitude, GlobalValue.mLongtitude, GlobalValue.zomLeverCurrent, 1000);
                    if (markerMyLocation == null) {
                        addMarkerMyLocation();
                    }
                    if (markerMyLocation != null) {
                        if (markerTarget == null) {
                            markerInforPopup(markerMyLocation, true, getString(R.string.my_location));
                        }
                    }

                } catch (Exception e) {

                }
                updateLablePossition(true);
            }

        } else {
            msgBeforRequestPermissionLocation();
        }
    }

    /**
     * The panel is offered only while offline.
     */
    private boolean isShowMapThemeSetting() {
        return !(isNetWorkConnected);
    }

    private boolean isLocationEnable = true;
    private boolean isGooogleServiceAvaiable = true;

    /**
     * Each row appears only for a missing capability: network, location or Play services. Views
     * are found on first use, and the buttons open the wireless, Wi-Fi or location settings or the
     * Play services store page.
     */
    private void initSettingForMapTheme(boolean isNetworkConnect, boolean isLocationEnable, boolean isGooogleServiceAvaiable) {
        log.e(TAG, "isNetworkConnect = " + isNetworkConnect);
        log.e(TAG, "isLocationEnable = " + isLocationEnable);
        log.e(TAG, "isLocationEnable = " + isLocationEnable);

        if (go_network_layout == null) {
            go_network_layout = findViewById(R.id.go_network_layout);
        }
        if (go_gps_layout == null) {
            go_gps_layout = findViewById(R.id.go_gps_layout);
        }

        if (go_service_layout == null) {
            go_service_layout = findViewById(R.id.go_service_layout);
        }
        go_network_layout.setVisibility(isNetworkConnect ? View.GONE : View.VISIBLE);
        go_gps_layout.setVisibility(isLocationEnable ? View.GONE : View.VISIBLE);
        go_service_layout.setVisibility(isGooogleServiceAvaiable ? View.GONE : View.VISIBLE);

        goNetworkSettingBtn = findViewById(R.id.go_network_btn);
        goNetworkSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent wifiIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(wifiIntent);
            }
        });
        goWifiSettingBtn = findViewById(R.id.go_wifi_btn);
        goWifiSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(wifiIntent);
            }
        });

        goSettingGpsBtn = findViewById(R.id.go_gps_btn);
        goSettingGpsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(gpsIntent);
            }
        });
        goGooglePlayServiceBtn = findViewById(R.id.go_google_play_service_btn);
        goGooglePlayServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilitys.getAppFromGoogleMarket(context, "com.google.android.gms");
            }
        });

        exitMsgSettingMapTheme = findViewById(R.id.exit_layout_msg_map_setting);
        exitMsgSettingMapTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSettingForMapTheme.hide(true);
            }
        });

    }

    private LinearLayout goNetworkSettingBtn;
    private LinearLayout goWifiSettingBtn;
    private LinearLayout goSettingGpsBtn;
    private LinearLayout goGooglePlayServiceBtn;
    private boolean isGoogleMapsInstalled() {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showMessageInstallGoogleMap(final Context context) {
        DialogQuestion dialogQuestion = new DialogQuestion(context,
                context.getString(R.string.app_name),
                context.getString(R.string.strInstallGoogleMap),
                R.string.button_go,
                R.string.button_no,
                new DialogQuestionListener() {
                    @Override
                    public void btnOkClick() {
                        Utilitys.getAppFromGoogleMarket(context, "com.google.android.apps.maps");
                    }

                    @Override
                    public void btnNoClick() {

                    }
                });
        dialogQuestion.show();
    }

    private void showMessageInstallGooglePlayService(final Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // The prompt appears only while Play services report anything other than SUCCESS.
        if (api.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            DialogQuestion dialogQuestion = new DialogQuestion(context,
                    context.getString(R.string.app_name),
                    context.getString(R.string.strInstallGoogleMap),
                    R.string.button_go,
                    R.string.button_no,
                    new DialogQuestionListener() {
                        @Override
                        public void btnOkClick() {
                            Utilitys.getAppFromGoogleMarket(context, "com.google.android.gms");
                        }

                        @Override
                        public void btnNoClick() {

                        }
                    });
            dialogQuestion.show();
        }
    }

    /**
     * Refreshes the panel only while it is showing. It reads the isNetWorkConnected field, which
     * both callers set just before calling.
     */
    public void networkNotify(boolean isNetworkConnected) {
        if (layoutSettingForMapTheme.isShown()) {
            if (isShowMapThemeSetting()) {
                initSettingForMapTheme(isNetWorkConnected, isLocationEnable, isGooogleServiceAvaiable);
                layoutSettingForMapTheme.show();
            } else layoutSettingForMapTheme.hide();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        // On each connectivity change, a connection starts the version and ad chain. Losing it
        // tears down the banner and updates the offline panel.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utilitys.hasConnection(context)) {
                networdConnected();
            } else {
                log.e(TAG, "NETWORK DISCONNECT");
                destroyAdmobBanner();
                isNetWorkConnected = false;
                networkNotify(isNetWorkConnected);
            }
        }
    };

    private void regisNetWorkBroadcast() {
        // The receiver is registered in onCreate and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkBroadcastReceiver, filter);
    }

    private void networdConnected() {
        // Coming online refreshes the panel and checks the version. When ads are enabled, the
        // consent step starts three seconds later.
        log.e(TAG, "NETWORK CONNECTION");
        isNetWorkConnected = true;
        networkNotify(isNetWorkConnected);
        checkAppVersion();
        if (this.getResources().getBoolean(R.bool.ad_enable)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EUConsentInit();
                }
            }, 3000);
        }

    }

    public boolean checkNetWork_toast() {
        if (!Utilitys.hasConnection(this)) {
            Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private LinearLayout noNetworkLayout;

    public boolean checkNetWork() {
        if (!Utilitys.hasConnection(context)) {
            if (noNetworkLayout.getVisibility() != View.VISIBLE)
                noNetworkLayout.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private AlertDialog dialogmMsgBeforRequestPermissionLocation;


    private void msgBeforRequestPermissionLocation(String msg) {
        // Only one explanation dialog exists at a time, since any open one is dismissed first.
        // Next requests both location permissions under code 102. An empty msg uses the default
        // text.
        try {
            if (dialogmMsgBeforRequestPermissionLocation != null)
                dialogmMsgBeforRequestPermissionLocation.dismiss();
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogCustomize);
            mAlertDialog.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission(PERMISSIONS_LOCATION, 102);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            }).setTitle(R.string.location_permission);
            if (msg.isEmpty())
                mAlertDialog.setMessage(R.string.msg_approve_permission_location);
            else
                mAlertDialog.setMessage(msg);
            dialogmMsgBeforRequestPermissionLocation = mAlertDialog.create();
            dialogmMsgBeforRequestPermissionLocation.show();

        } catch (Exception e) {

        }
    }

    private void msgBeforRequestPermissionLocation() {
        msgBeforRequestPermissionLocation("");
    }

    // ADMOB BANNER
    private void destroyAdmobBanner() {
        // Pauses and drops the banner, hides its layout and empties the container, so
        // checkAdmobBaner builds a new AdView next time.
        try {
            if (adViewAdmobBanner != null)
                adViewAdmobBanner.pause();
            if (adLayout != null)
                adLayout.setVisibility(View.GONE);
            adViewAdmobBanner = null;
            adView.removeAllViews();
        } catch (Exception e) {

        }
    }

    private void initAdmodBanner() {
        // Ads are skipped when disabled in resources, during the first start_ad launches and after
        // removal is bought. Otherwise, two seconds later, it initializes the ads SDK, attaches
        // the banner, registers the test devices in debug builds, adds npa=1 when the user chose
        // non-personalized ads and loads an adaptive banner.
        if (!this.getResources().getBoolean(R.bool.ad_enable)) return;
        int countStart = MySharedPreferences.getInstance(this).getCountStartApp();
        if (countStart <= getResources().getInteger(R.integer.start_ad))
            return;
        destroyAdmobBanner(); // remove the old banner before loading a new one
        boolean isRemoveAdVersion = (isUpgradeProVersionPurchased() || MySharedPreferences.getInstance(context).getProVersion() || isRemoveAdPurchased() || MySharedPreferences.getInstance(context).getRemoveAd());
        if (isRemoveAdVersion) {
            setAppIsRemoveAd(true);
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileAds.initialize(context, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {

                        }
                    });
                    checkAdmobBaner();
                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    if (getResources().getBoolean(R.bool.ad_debug)) {
                        List<String> testDeviceIds = Arrays.asList((deviceId_1), (deviceId_2));
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        MobileAds.setRequestConfiguration(configuration);
                    }
                    if (MySharedPreferences.getInstance(context).getAdmobNoPersonalized()) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }
                    AdRequest adRequest1 = adRequest.build();
                    AdSize adSize = getAdSize();
                    adViewAdmobBanner.setAdSize(adSize);
                    adViewAdmobBanner.loadAd(adRequest1);
                    // Later EUConsentInit calls go straight to the banner without asking for
                    // consent again.
                    isAdmobStartDirect = true;
                } catch (Exception e) {
                }
            }
        }, 2000);

    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The adaptive banner needs the width in dp: for example, 1080 px at density 2.625 gives
        // 411 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Update for EU consent
    private ConsentForm consentForm;

    private void EUConsentInit() {
        // Nothing happens once ads are removed. A banner that already started, or a launch count
        // of 3 or less, goes straight to initAdmodBanner. Otherwise consent status is requested
        // first; only an EEA or unknown location with UNKNOWN status shows the form, and every
        // other outcome, including failure, loads the banner.
        boolean isRemoveAdVersion = (isUpgradeProVersionPurchased() || isRemoveAdPurchased() || MySharedPreferences.getInstance(context).getRemoveAd() || MySharedPreferences.getInstance(context).getProVersion());
        if (isRemoveAdVersion) return;
        if (isAdmobStartDirect || MySharedPreferences.getInstance(context).getCountStartApp() <= 3) {
            initAdmodBanner();
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                    String[] publisherIds = {getString(R.string.ad_publisher)};
                    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // User's consent status successfully updated.
                            if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                                // Records that this user falls under EEA consent rules.
                                MySharedPreferences.getInstance(context).putNeedAdmobEUConsent(true);
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        initAdmodBanner();
                                        break;
                                    case NON_PERSONALIZED:
                                        initAdmodBanner();
                                        break;
                                    case UNKNOWN:
                                        consentForm = makeConsentForm(context);
                                        consentForm.load();
                                        break;
                                }
                            } else {
                                initAdmodBanner();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            initAdmodBanner();
                        }

                    });
                } catch (Exception e) {

                }
            }
        });
    }


    private ConsentForm makeConsentForm(Context context) {
        // A malformed consent page address is logged and null is passed to the builder.
        // onConsentFormLoaded can use the consentForm field because the caller assigns it before
        // calling load(). A failed show, a closed form and an error all load the banner, and
        // choosing non-personalized stores that preference for ad requests.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.EU_consent_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        try {
                            consentForm.show();
                        } catch (Exception e) {
                            initAdmodBanner();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            MySharedPreferences.getInstance(context).putAdmobNoPersonalized(true);
                        }
                        initAdmodBanner();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        initAdmodBanner();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
    }

    //End EU consent
    private boolean adloadSuccess = false;
    private void setAppIsRemoveAd(boolean value) {
        // A false value does nothing. A true value refreshes the drawer rows and removes the
        // banner.
        if (!value) return;
        if (drawerListAdapert != null) {
            drawerListAdapert.refreshLeftMenu();
        }
        try {
            destroyAdmobBanner();
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    private void checkAdmobBaner() {
        // Creates the AdView once with its unit id and adds it to the container that
        // destroyAdmobBanner emptied. The failure message shows only if no ad has loaded since the
        // activity started.
        adLayout.setVisibility(View.VISIBLE);
        if (adViewAdmobBanner == null) {
            adViewAdmobBanner = new AdView(this);
            adViewAdmobBanner.setAdUnitId(getString(R.string.ad_unit_id));
        }
        adView.addView(adViewAdmobBanner);
        adViewAdmobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adloadSuccess = true;
                adMsg.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (!adloadSuccess) adMsg.setVisibility(View.VISIBLE);
            }
        });
    }


    private boolean isAdmobStartDirect = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }


    @Override
    public void updateUiAfterPurchased() {
        boolean isRemoveAdVersion = (isRemoveAdPurchased() || isUpgradeProVersionPurchased() || MySharedPreferences.getInstance(context).getRemoveAd() || MySharedPreferences.getInstance(context).getProVersion());
        log.e(TAG, "remove ad version: " + (isRemoveAdVersion));
        if (isRemoveAdVersion) {
            setAppIsRemoveAd(true);
        } else if (adViewAdmobBanner != null) adViewAdmobBanner.resume();
    }

    /**
     * Both purchase prompts open the same purchase flow of the base class.
     */
    private void purchaseRemoveAdMsg() {
        onPurchaseButtonClicked();
    }

    private void purchaseShareMyLocationMsg() {
        onPurchaseButtonClicked();
    }
}

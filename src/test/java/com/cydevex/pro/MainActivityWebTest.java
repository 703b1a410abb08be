/*
 * Robolectric tests that run MainActivity against a local web API server, which serve() starts
 * once per test on a temporary folder holding the shipped places file and a version file chosen by
 * the test. setUp resets AppState, sets the geocoder's address line and builds a host with
 * location permission and both sensors. Most tests then launch and feed a GPS fix. They drive the
 * screen the way a user does: drawer clicks, dialogs, radio buttons and results handed back from
 * the screens the drawer opens. Each test waits on the host's clock so that network replies reach
 * the main looper. tearDown destroys the activity, stops the server and clears api.host.
 */
package com.cydevex.pro;

import static com.cydevex.pro.MainActivityTest.map;
import static com.cydevex.pro.MainActivityTest.target;
import static com.cydevex.pro.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.cydevex.pro.model.MySharedPreferences;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import GoogleBilling.BaseBillingActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class MainActivityWebTest {
    /**
     * Title expected on the target marker and in the info panel after the search for the Louvre.
     */
    private static final String LOUVRE = "Rue de Rivoli, 75001 Paris, France";
    /**
     * Gives each test fresh folders that are deleted afterwards, so a version file written for one
     * case never reaches another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainScreenHost host;
    /**
     * Taken from the same application the activity runs in, so values a test puts before launch
     * set up the case it checks.
     */
    private MySharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Reset before anything else, so each test starts from the same app state whatever ran
        // before it.
        AppState.reset();
        HostGeocoder.addressLine = MainActivityTest.ADDRESS;
        // Grants both location permissions and adds the accelerometer and the magnetic sensor
        // before any launch.
        host = new MainScreenHost().grantLocation().addSensors(true);
        preferences = MySharedPreferences.getInstance(host.app);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so no activity, server or api.host property leaks into the
        // next test.
        host.stop();
    }

    /** Starts the web API stand-in with the shipped places and this version file. */
    private void serve(String versionJson) throws Exception {
        // A new folder on each call: the places file is copied from the repository and only
        // version.json differs per test.
        Path data = folder.newFolder().toPath();
        Files.copy(Path.of("stubs/webapi/places.tsv"), data.resolve("places.tsv"));
        Files.writeString(data.resolve("version.json"), versionJson);
        // The server binds a free port, and api.host is pointed at it before the activity starts.
        host.startServer(data);
    }

    private void serve() throws Exception {
        // Default version file, used by every test except the one that checks the version flags.
        serve("{\"version_code\": 1, \"requested\": true}");
    }

    private MainActivity launchWithFix() {
        MainActivity activity = host.launch();
        // This fix is the one the share text later shows as "48.858400, 2.294500", with six
        // decimals.
        host.fix(48.8584, 2.2945);
        return activity;
    }

    /**
     * Drawer positions passed to result(); each opens a screen that answers with a result.
     */
    private static final int HISTORY = 4;
    private static final int SETTINGS = 8;

    /** Opens a screen from the drawer as the user does, and lets it return this result. */
    private void result(MainActivity activity, int drawerItem, Intent data) {
        // Cleared so that the started activity read below is the one this click starts and not one
        // left over from earlier.
        shadowOf(activity).clearNextStartedActivities();
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, drawerItem, drawerItem);
        // Lets the click handler run, so the next activity is recorded as started for a result.
        host.idle();
        // Hands RESULT_OK and the data back against the intent the activity started, as
        // onActivityResult would receive them on a device.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    private void searchByName(MainActivity activity, String name) {
        activity.findViewById(R.id.search_location_btn).performClick();
        host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.search_location_edit_text)).setText(name);
        dialog.findViewById(R.id.go_btn).performClick();
        // Three seconds of clock give the name lookup time to reach the server and post its reply.
        host.wait(Duration.ofSeconds(3));
    }

    @Test
    public void searchByNameMovesToAKnownPlaceAndRefusesUnknownOrOffline() throws Exception {
        serve();
        MainActivity activity = launchWithFix();
        searchByName(activity, "Louvre Museum");
        GoogleMap map = map(activity);
        // The camera moves to the coordinates of the place that was found.
        assertEquals(new LatLng(48.860611, 2.337644), map.getCameraPosition().target);
        assertEquals(LOUVRE, target(map).getTitle());
        assertEquals(LOUVRE, text(activity.findViewById(R.id.layout_marker_infor), R.id.address_lb));

        // A name the served places lack ends in the no_location_found toast.
        searchByName(activity, "Atlantis");
        assertEquals(activity.getString(R.string.no_location_found), ShadowToast.getTextOfLatestToast());

        // With no active network the search is refused with no_connection before any lookup, so
        // the target keeps the Louvre title checked below.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        searchByName(activity, "Big Ben");
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(LOUVRE, target(map).getTitle());
    }

    @Test
    public void resultsOfTheOtherScreensDropTheTargetOrSwitchScreens() throws Exception {
        serve();
        MainActivity activity = launchWithFix();
        // Keyword_Input makes the main screen look the name up, as the search dialog does.
        result(activity, HISTORY, new Intent().putExtra("Keyword_Input", "Big Ben"));
        host.wait(Duration.ofSeconds(3));
        GoogleMap map = map(activity);
        assertEquals("Westminster, London SW1A 0AA, United Kingdom", target(map).getTitle());

        // Coordinates come back as strings under LAT_Input and LONG_Input, the same keys
        // SearchLocationActivity returns.
        result(activity, HISTORY, new Intent().putExtra("LAT_Input", "48.860611").putExtra("LONG_Input", "2.337644"));
        host.wait(Duration.ofSeconds(3));
        assertEquals(new LatLng(48.860611, 2.337644), target(map).getPosition());

        shadowOf(activity).clearNextStartedActivities();
        // Switch_Search set to false makes the main screen start SearchLocationActivity; result()
        // has already taken the history screen's start, so it is the next started activity.
        result(activity, HISTORY, new Intent().putExtra("Switch_Search", false));
        host.wait(Duration.ofSeconds(1));
        assertEquals(SearchLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts only lines in the route_line colour, so other lines on the map don't change the
     * count.
     */
    private static long routeLines(Activity activity, GoogleMap map) {
        int color = activity.getColor(R.color.route_line);
        return map.getPolylines().stream().filter(line -> line.getColor() == color).count();
    }

    @Test
    public void routeIsDrawnWithItsDistanceForEachTravelModeOrTheErrorShows() throws Exception {
        serve();
        // Metric unit so the distance is shown in km, as in "3.17 km".
        preferences.putMeasureUnit(host.app.getString(R.string.unit_metric));
        MainActivity activity = launchWithFix();
        result(activity, HISTORY, new Intent().putExtra("LAT_Input", "48.860611").putExtra("LONG_Input", "2.337644"));
        host.wait(Duration.ofSeconds(3));
        GoogleMap map = map(activity);
        View panel = activity.findViewById(R.id.layout_marker_infor);
        // Exactly one route line to the target from the fix.
        assertEquals(1, routeLines(activity, map));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ric_rac_layout).getVisibility());
        assertEquals("3.17 km", text(panel, R.id.distance_ric_rac_lb));

        ((RadioButton) activity.findViewById(R.id.rb_walking)).setChecked(true);
        assertEquals(activity.getString(R.string.loading), text(panel, R.id.direction_msg_text));
        host.wait(Duration.ofSeconds(3));
        // Still one line: the walking route replaces the earlier one instead of being added.
        assertEquals(1, routeLines(activity, map));
        assertEquals("3.17 km", text(panel, R.id.distance_ric_rac_lb));

        // A target for which the served data give no walking route: the distance row hides and the
        // message takes its place.
        result(activity, HISTORY, new Intent().putExtra("LAT_Input", "0.5").putExtra("LONG_Input", "-150"));
        host.wait(Duration.ofSeconds(3));
        assertEquals(View.GONE, panel.findViewById(R.id.ric_rac_layout).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.direction_msg_text).getVisibility());
        assertEquals("No walking route found", text(panel, R.id.direction_msg_text));
    }

    @Test
    public void versionFileDrivesUpdateTravelModesAndTheRemovedAppNotice() throws Exception {
        // A version file with version_code 5 and the flags; at launch the notice dialog shows and
        // the travel mode group is hidden.
        serve("{\"version_code\": 5, \"requested\": true, \"direction_hidden\": true, \"app_removed\": true,"
                + " \"app_package_instead\": \"com.example.successor\"}");
        preferences.putRemoveAd(true);
        MainActivity activity = launchWithFix();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.rg_modes).getVisibility());

        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 12, 12);
        assertEquals("market://details?id=com.cydevex.pro", shadowOf(activity).getNextStartedActivity().getDataString());

        // The negative button stores the choice to hide the notice.
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertTrue(preferences.getHideAppBeRemovedInfo());
        // Full teardown, state reset and dialog record cleared, so the check below sees only
        // dialogs from the new launch.
        host.controller.pause().stop().destroy();
        AppState.reset();
        ShadowDialog.reset();
        host.launch();
        // With the stored choice, the relaunch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterTheFirstStartsConsentIsAskedAndTheBannerLoadsWithTheChoice() throws Exception {
        serve();
        // The start counter is set to the start_ad resource value, so this launch reaches the
        // point where consent is asked.
        preferences.putCountStartApp(getStartAd());
        MainActivity activity = host.launch();
        host.wait(Duration.ofSeconds(4));
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(preferences.getNeedAdmobEUConsent());
        // The negative choice stores non-personalized ads; the banner's request then carries npa
        // "1" in the AdMob adapter extras, and the ad message stays hidden.
        form.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        host.wait(Duration.ofSeconds(3));
        assertTrue(preferences.getAdmobNoPersonalized());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        // The banner is the first child of the ad_view container.
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.ad_view)).getChildAt(0);
        assertEquals("1", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_msg).getVisibility());

        // EU_CONSENT from the settings screen opens a new consent dialog, so a different dialog
        // than the first form must be showing.
        result(activity, SETTINGS, new Intent().putExtra("EU_CONSENT", true));
        host.wait(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing());
    }

    private int getStartAd() {
        return host.app.getResources().getInteger(R.integer.start_ad);
    }

    @Test
    public void purchasesStayLockedUnpaidAndUnlockOnceTheStoreReportsThemOwned() throws Exception {
        serve();
        MainActivity activity = launchWithFix();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Drawer position 10 lists the purchases; with nothing owned in the store, the first item
        // gives the purchase_unavailable toast and unlocks nothing.
        drawer.performItemClick(null, 10, 10);
        host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        host.idle();
        assertEquals(activity.getString(R.string.purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getRemoveAd() || activity.isRemoveAdPurchased());
        // Position 3, sharing, is still locked and asks the user to buy it.
        drawer.performItemClick(null, 3, 3);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Buy the share feature"));
        host.controller.pause().stop().destroy();

        // Both SKUs are marked owned before the next launch, so the store's query reports them.
        BillingClient.markOwnedByTest(host.app, BaseBillingActivity.SKU_SHARE_MY_LOCATION);
        BillingClient.markOwnedByTest(host.app, BaseBillingActivity.SKU_REMOVE_AD);
        // The counter is set again so that this launch would show the banner if ad removal were
        // not owned.
        preferences.putCountStartApp(getStartAd());
        activity = launchWithFix();
        // Six seconds for the billing query and the ad decision that follows from it.
        host.wait(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        drawer = activity.findViewById(R.id.left_drawer);
        // Measured and laid out so the drawer creates its row views; before layout getChildAt
        // returns no row.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 2000);
        // The row at position 10 is hidden once the purchases are owned.
        assertEquals(View.GONE, drawer.getChildAt(10).getVisibility());
        shadowOf(activity).clearNextStartedActivities();
        drawer.performItemClick(null, 3, 3);
        // Sharing goes through a chooser; the inner intent in EXTRA_INTENT carries the text with
        // the fix.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("* lat/lon: 48.858400, 2.294500"));
    }
}

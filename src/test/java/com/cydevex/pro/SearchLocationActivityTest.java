/*
 * Robolectric tests of SearchLocationActivity, each starting a fresh activity through start().
 * They type decimal or degrees-minutes-seconds coordinates, switch spinners, and check the
 * summary, the warnings and the result intent. The result carries the point as strings under
 * LAT_Input and LONG_Input, which resultExtra parses back into doubles.
 */
package com.cydevex.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppState.reset();
    }

    private SearchLocationActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class);
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
        // Runs the work the setup posted to the main looper before the test types anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Degrees, minutes and seconds of the latitude, then of the longitude. */
    private static void typeDms(Activity activity, String... values) {
        // The order of the ids sets the order of the values: latitude degrees, minutes and
        // seconds, then the same for longitude.
        int[] ids = {R.id.degree_1, R.id.minute_1, R.id.second_1, R.id.degree_2, R.id.minute_2, R.id.second_2};
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], values[i]);
        }
    }

    /** The minus key pressed in an empty field; returns what the field then holds. */
    private static String pressMinus(Activity activity, int id) {
        EditText field = activity.findViewById(id);
        field.setText("");
        // A key event, not setText, so the field's own key handling decides whether the minus
        // stays.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS));
        return field.getText().toString();
    }

    private static double resultExtra(Activity activity, String name) {
        Intent result = shadowOf(activity).getResultIntent();
        // Throws if the extra is missing, so a result without coordinates fails the test.
        return Double.parseDouble(result.getStringExtra(name));
    }

    @Test
    public void decimalAndDmsInputFillTheSummaryAndGoReturnsThePoint() {
        SearchLocationActivity activity = start();
        type(activity, R.id.lat_long_input, "48.85837, 2.294481");
        String summary = ((TextView) activity.findViewById(R.id.coordinate_full)).getText().toString();
        // Minutes come from the fraction: 0.85837 × 60 = 51.5022, and 0.294481 × 60 = 17.66886,
        // rounded to 17.6689.
        assertTrue(summary, summary.startsWith("* lat/lon: 48.858370, 2.294481\n* lat/lon: N 48° 51.5022', E 2° 17.6689'\n"));
        assertTrue(summary, summary.contains("* MGRS: 31U"));
        activity.findViewById(R.id.go_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(48.85837, resultExtra(activity, "LAT_Input"), 1e-9);
        assertEquals(2.294481, resultExtra(activity, "LONG_Input"), 1e-9);

        // A second fresh activity; spinner position 0 switches the input to degrees, minutes and
        // seconds.
        activity = start();
        ((Spinner) activity.findViewById(R.id.coordinate_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The degree field keeps no minus, while the decimal lat_input below does.
        assertEquals("", pressMinus(activity, R.id.degree_1));
        // 48 + 51/60 + 30.13/3600 ≈ 48.858370 and 2 + 17/60 + 40.13/3600 ≈ 2.294481, hence the
        // 1e-5 tolerance.
        typeDms(activity, "48", "51", "30.13", "2", "17", "40.13");
        ((Spinner) activity.findViewById(R.id.spinner_toado_2)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_infor_view).getVisibility());
        activity.findViewById(R.id.go_button).performClick();
        assertEquals(48.85837, resultExtra(activity, "LAT_Input"), 1e-5);
        assertEquals(-2.294481, resultExtra(activity, "LONG_Input"), 1e-5);

        // 75 minutes is out of range, so the summary hides.
        type(activity, R.id.minute_1, "75");
        assertFalse(activity.findViewById(R.id.coordinate_full).isShown());
    }

    @Test
    public void outOfRangeLatitudeWarnsAndTheSearchActionRefuses() {
        SearchLocationActivity activity = start();
        assertEquals("-", pressMinus(activity, R.id.lat_input));
        // A latitude of 95 is beyond 90: the warning shows and the details view hides.
        type(activity, R.id.lat_long_input, "95, 10");
        TextView warning = activity.findViewById(R.id.warning_msg_text);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(activity.getString(R.string.fill_coordinate_msg), warning.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.more_infor_view).getVisibility());

        ((EditText) activity.findViewById(R.id.lat_long_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.input_data_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((Spinner) activity.findViewById(R.id.coordinate_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // 52 + 30/60 + 58.68/3600 = 52.5163 and 13 + 22/60 + 39.72/3600 = 13.3777, matching the
        // six-decimal summary.
        typeDms(activity, "52", "30", "58.68", "13", "22", "39.72");
        TextView summary = activity.findViewById(R.id.coordinate_full);
        assertTrue(summary.isShown());
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith("* lat/lon: 52.516300, 13.377700"));
    }

    @Test
    public void historyMenuAsksForThePlaceSearch() {
        SearchLocationActivity activity = start();
        // The history menu item finishes with Switch_Search set to true, which the main screen
        // handles as shown in MainActivityWebTest.
        shadowOf(activity).clickMenuItem(R.id.action_history);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("Switch_Search", false));
    }
}

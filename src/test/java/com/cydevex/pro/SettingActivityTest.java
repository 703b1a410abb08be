/*
 * Robolectric tests that drive the settings, search, history and introduction screens through
 * their real views, then check what lands in MySharedPreferences and in the result Intent each
 * screen hands back. setUp runs AppState.reset, then takes the preferences singleton for the
 * application, so every test starts from coordinate type 1. start runs a screen through its whole
 * launch lifecycle and drains the main looper, so posted work has run before any assertion. result
 * checks for RESULT_OK before returning the result intent, so each test that calls it also checks
 * that the screen finished with OK.
 */
package com.cydevex.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cydevex.pro.model.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import introduction.Introduction;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private MySharedPreferences preferences;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppState.reset();
        preferences = MySharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Type 1 is the baseline that selecting format 4 must differ from for
        // CHANGE_COORDINATE_FORMAT to be set.
        preferences.putCoordinateType(1);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // setup() takes the activity through create, start, resume and visible, so views and
        // listeners exist when the test touches them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void changedUnitAndFormatAreStoredAndFlagged() {
        SettingActivity activity = start(SettingActivity.class);
        ((Spinner) activity.findViewById(R.id.coordinate_format_spinner)).setSelection(4);
        // Drains the looper so the spinner's selection callback, which Android does not deliver
        // inside setSelection, runs before the back press reads it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.unit_metric_rb).performClick();
        activity.onBackPressed();

        assertEquals(4, preferences.getCoordinateType());
        assertEquals(activity.getString(R.string.unit_metric), preferences.getMeasureUnit());
        Intent result = result(activity);
        assertTrue(result.getBooleanExtra("CHANGE_COORDINATE_FORMAT", false));
        assertTrue(result.getBooleanExtra("CHANGE_MEASURE_UNIT", false));
        // The default of true means this passes only if the extra is present and set to false.
        assertFalse(result.getBooleanExtra("EU_CONSENT", true));

        // Format 4 and metric are now stored, so a screen opened and closed without edits must
        // report both flags as present and false; the true defaults catch a missing extra.
        activity = start(SettingActivity.class);
        activity.onBackPressed();
        result = result(activity);
        assertFalse(result.getBooleanExtra("CHANGE_COORDINATE_FORMAT", true));
        assertFalse(result.getBooleanExtra("CHANGE_MEASURE_UNIT", true));
    }

    @Test
    public void consentButtonShowsOnlyWhenNeededAndAsksAgain() {
        // With the consent preference unset the button is hidden; the preference is set only
        // afterwards, so only the second screen should show it.
        assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.eu_consent_button).getVisibility());

        preferences.putNeedAdmobEUConsent(true);
        SettingActivity activity = start(SettingActivity.class);
        View consent = activity.findViewById(R.id.eu_consent_button);
        assertEquals(View.VISIBLE, consent.getVisibility());
        consent.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(result(activity).getBooleanExtra("EU_CONSENT", false));
    }

    @Test
    public void choosingACompassThemeStoresIt() {
        SettingActivity activity = start(SettingActivity.class);
        GridView themes = activity.findViewById(R.id.compass_theme_grid);
        // Position 1 is the second theme: its index is stored as 1 and its drawable is
        // compass_theme_2.
        themes.performItemClick(null, 1, 0);
        assertEquals(1, preferences.getThemeIndex());
        assertEquals(R.drawable.compass_theme_2, preferences.getThemeId());

        themes = start(SettingActivity.class).findViewById(R.id.compass_theme_grid);
        // A GridView has no child views until it is measured and laid out, so this 1080 by 1920
        // pass is what makes getChildAt return cells.
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1080, 1920);
        // The unselected cell's background has no drawable for its current state, while the stored
        // theme's cell at position 1 shows actionbar_color.
        assertNull(themes.getChildAt(0).getBackground().getCurrent());
        assertEquals(ContextCompat.getColor(activity, R.color.actionbar_color), ((ColorDrawable) themes.getChildAt(1).getBackground().getCurrent()).getColor());
    }

    @Test
    public void eachScreenShowsItsOwnTitle() {
        assertEquals("Search coordinates", title(start(SearchLocationActivity.class)));
        assertEquals("History", title(start(HistoryActivity.class)));
        assertEquals("Settings", title(start(SettingActivity.class)));
        assertEquals("How to use", title(start(Introduction.class)));
    }

    /**
     * Each screen under test must contain a Toolbar with id toolbar, or this cast or getTitle call
     * fails.
     */
    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void introductionButtonReturnsOk() {
        Introduction introduction = start(Introduction.class);
        introduction.findViewById(R.id.intro_ok_button).performClick();
        assertTrue(introduction.isFinishing());
        // The result code is read directly rather than through result, so no result intent is
        // checked for this screen.
        assertEquals(Activity.RESULT_OK, shadowOf(introduction).getResultCode());
    }
}

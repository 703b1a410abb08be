/*
 * Robolectric tests of HistoryActivity against two history rows seeded into the database before
 * each test. They cover long-press deletion, tapping a row to return its coordinates, toggling a
 * favourite and filtering by favourites, and place-box search with and without text. The helpers
 * lay the list out at a fixed size so its rows exist as child views, read the address text of each
 * row, and simulate touches while advancing main-looper time.
 */
package com.cydevex.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydevex.pro.model.MyDataBase;
import com.cydevex.pro.object.HistoryObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Reset comes first so the preferences singleton and static flags start as in a fresh
        // process before the database is touched.
        AppState.reset();
        MyDataBase db = new MyDataBase(RuntimeEnvironment.getApplication());
        // Both rows start as non-favourites; the tests expect the second-inserted, later-dated row
        // to be listed first.
        db.insertHistoryData(new HistoryObject(1, "2026-01-01 10:00:00", "Big Ben, London", 51.500729, -0.124625, 0));
        db.insertHistoryData(new HistoryObject(1, "2026-01-02 10:00:00", "Louvre Museum, Paris", 48.860611, 2.337644, 0));
        db.close();
    }

    private HistoryActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        // setup() runs create, start and resume; idling the main looper then runs work the
        // activity posted, such as filling the list.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.history_list);
        // A ListView creates no child views until it is measured and laid out, so getChildAt would
        // otherwise return null; 1080x1920 leaves room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> shownAddresses(Activity activity) {
        ListView list = list(activity);
        List<String> addresses = new ArrayList<>();
        // Only rows with a view are counted, which here is every row.
        for (int i = 0; i < list.getChildCount(); i++) {
            addresses.add(((TextView) list.getChildAt(i).findViewById(R.id.address_tv)).getText().toString());
        }
        return addresses;
    }

    /** A finger on the row's text, held for holdMs, then lifted. */
    private static void touchRow(Activity activity, int row, long holdMs) {
        ListView list = list(activity);
        View child = list.getChildAt(row);
        // Touches land at the vertical centre of the row and 100 px from its left edge.
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Advancing the looper while the finger is down lets the long-press callback fire when
        // holdMs exceeds the platform's long-press timeout (1000 does), but not for a short tap
        // (50).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
        // The extra 500 ms runs the click work posted after ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void longPressDeletesARowAndATapReturnsItsCoordinates() {
        HistoryActivity activity = start();
        assertEquals(List.of("Louvre Museum, Paris", "Big Ben, London"), shownAddresses(activity));
        // A long press on the top row removes it and keeps the screen open.
        touchRow(activity, 0, 1000);
        assertEquals(List.of("Big Ben, London"), shownAddresses(activity));
        assertFalse(activity.isFinishing());

        // A short tap finishes with the row's coordinates as string extras.
        touchRow(activity, 0, 50);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("51.500729", result.getStringExtra("LAT_Input"));
        assertEquals("-0.124625", result.getStringExtra("LONG_Input"));
    }

    @Test
    public void favouriteButtonTogglesAndTheFavouritesViewListsIt() {
        HistoryActivity activity = start();
        // Row 1 is the older entry; its favourite button updates the database without closing the
        // screen.
        list(activity).getChildAt(1).findViewById(R.id.favorite_btn).performClick();
        assertFalse(activity.isFinishing());
        Cursor saved = new MyDataBase(activity).selectHistoryData("51.500729", "-0.124625");
        assertEquals(1, saved.getInt(saved.getColumnIndex(MyDataBase.favorite)));

        ((RadioButton) activity.findViewById(R.id.favorite_rb)).setChecked(true);
        assertEquals(List.of("Big Ben, London"), shownAddresses(activity));
    }

    @Test
    public void placeBoxFiltersByAddressAndReturnsItsTextAsKeyword() {
        HistoryActivity activity = start();
        AutoCompleteTextView placeBox = activity.findViewById(R.id.place_box);
        // Matching ignores case: lower-case text matches the capitalised address.
        placeBox.setText("paris");
        assertEquals(List.of("Louvre Museum, Paris"), shownAddresses(activity));

        // The search action returns the typed text itself, not a chosen row.
        placeBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("paris", shadowOf(activity).getResultIntent().getStringExtra("Keyword_Input"));
    }

    @Test
    public void emptyPlaceBoxReturnsNothing() {
        HistoryActivity activity = start();
        ((AutoCompleteTextView) activity.findViewById(R.id.place_box)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals(activity.getString(R.string.input_place_msg), ShadowToast.getTextOfLatestToast());
    }
}

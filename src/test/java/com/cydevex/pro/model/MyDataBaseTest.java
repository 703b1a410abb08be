/*
 * Robolectric tests of MyDataBase's history table, run against the application context. setUp
 * inserts three rows: two places in Prague and one in Paris, with only Charles Bridge marked
 * favourite, and their dates are inserted out of order. Each test then checks lookup by
 * coordinates, address filtering, newest-first order, favourite toggling or deletion over those
 * rows. addresses walks a cursor from its first row past its last and collects address_name, so
 * each list keeps the order the query returned.
 */
package com.cydevex.pro.model;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.cydevex.pro.object.HistoryObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDataBaseTest {
    private MyDataBase db;

    @Before
    public void setUp() {
        db = new MyDataBase(RuntimeEnvironment.getApplication());
        // Dates go in as Jan 1, Jan 3 and Jan 2, so a newest-first query must reorder them and
        // cannot simply return insertion order.
        db.insertHistoryData(new HistoryObject(1, "2026-01-01 10:00:00", "Old Town Square, Prague", 50.08755, 14.42108, 0));
        db.insertHistoryData(new HistoryObject(1, "2026-01-03 10:00:00", "Charles Bridge, Prague", 50.08648, 14.41141, 1));
        db.insertHistoryData(new HistoryObject(1, "2026-01-02 10:00:00", "Eiffel Tower, Paris", 48.85837, 2.29448, 0));
    }

    private static List<String> addresses(Cursor cursor) {
        List<String> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex(MyDataBase.address_name)));
        }
        return list;
    }

    @Test
    public void savedPlaceIsFoundByTheCoordinatesAsTheAppFormatsThem() {
        // 50.08648 + "" gives "50.08648", the string form Java gives a double. "50.0" and "14.4"
        // lie close by but find nothing, so the match is exact, not rounded.
        Cursor cursor = db.selectHistoryData(50.08648 + "", 14.41141 + "");
        assertEquals(1, cursor.getCount());
        // The row is read without moveToFirst, which relies on selectHistoryData returning its
        // cursor already on the first row.
        assertEquals("Charles Bridge, Prague", cursor.getString(cursor.getColumnIndex(MyDataBase.address_name)));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex(MyDataBase.favorite)));
        assertEquals(0, db.selectHistoryData("50.0", "14.4").getCount());
    }

    @Test
    public void historyIsFilteredByAddressNewestFirstAndFavouritesApart() {
        // Newest first: Charles Bridge (Jan 3), Eiffel Tower (Jan 2), Old Town Square (Jan 1).
        assertEquals(List.of("Charles Bridge, Prague", "Eiffel Tower, Paris", "Old Town Square, Prague"), addresses(db.getHistoryData()));
        // " prague " still matches "Prague", so the filter has to ignore the padding and the
        // letter case.
        assertEquals(List.of("Charles Bridge, Prague", "Old Town Square, Prague"), addresses(db.getHistoryData(" prague ")));
        assertEquals(List.of("Charles Bridge, Prague"), addresses(db.getHistoryFavoriteData()));
        assertEquals(List.of(), addresses(db.getHistoryFavoriteData("Paris")));
    }

    @Test
    public void favouriteIsToggledOnOneRowOnly() {
        Cursor cursor = db.selectHistoryData(48.85837 + "", 2.29448 + "");
        // The stored stt is read back here instead of reusing the 1 passed at insert time, so the
        // update targets the real row.
        int stt = cursor.getInt(cursor.getColumnIndex(MyDataBase.stt));
        HistoryObject paris = new HistoryObject(stt, "2026-01-02 10:00:00", "Eiffel Tower, Paris", 48.85837, 2.29448, 0);

        // A return of 1 means exactly one row changed; the second call returns to the state set up
        // in setUp.
        assertEquals(1, db.updateFavoriteData(paris, 1));
        assertEquals(List.of("Charles Bridge, Prague", "Eiffel Tower, Paris"), addresses(db.getHistoryFavoriteData()));
        assertEquals(1, db.updateFavoriteData(paris, 0));
        assertEquals(List.of("Charles Bridge, Prague"), addresses(db.getHistoryFavoriteData()));
    }

    @Test
    public void clearingHistoryKeepsFavouritesAndClearingFavouritesKeepsHistory() {
        // deleteHistory(true) removes every row except the favourite, Charles Bridge.
        db.deleteHistory(true);
        assertEquals(List.of("Charles Bridge, Prague"), addresses(db.getHistoryData()));

        db.insertHistoryData(new HistoryObject(1, "2026-01-04 10:00:00", "Eiffel Tower, Paris", 48.85837, 2.29448, 0));
        // deleteFavoriteHistory removes the favourite row (Charles Bridge) and keeps the re-added,
        // non-favourite Eiffel Tower row.
        db.deleteFavoriteHistory();
        assertEquals(List.of("Eiffel Tower, Paris"), addresses(db.getHistoryData()));
    }
}

/*
 * Lists saved places from MyDataBase, either all of them or favourites only, filtered by the text
 * in the place box, and offers a place-name search with suggestions. A change to the radio choice,
 * an edit of the box's text, a favourite toggle, a deletion or a clear requeries the database
 * through queryPlaces and swaps the adapter's cursor. Picking a saved place returns its
 * coordinates to the main screen, while a typed or suggested name is returned as a keyword. Both
 * end this screen with RESULT_OK.
 */
package com.cydevex.pro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.cydevex.pro.adapter.HistoryAdapter;
import com.cydevex.pro.adapter.PlacesAutocompleteAdapter;
import com.cydevex.pro.model.MyDataBase;
import com.cydevex.pro.object.HistoryObject;
import com.cydevex.pro.utils.Utilitys;
import com.seatgeek.placesautocomplete.PlacesApi;
import com.seatgeek.placesautocomplete.history.AutocompleteHistoryManager;
import com.seatgeek.placesautocomplete.model.AutocompleteResultType;
import com.seatgeek.placesautocomplete.model.Place;

/**
 * Saved places (all or favourites, filtered by the place box) and the search by place name.
 */
public class HistoryActivity extends BaseActivity {
    private Context context;
    private MyDataBase db;
    private HistoryAdapter historyAdapter;
    private AutocompleteHistoryManager historyManager;
    private AutoCompleteTextView placeBox;
    private boolean showFavorites = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = HistoryActivity.this;
        db = new MyDataBase(context);

        ListView historyList = findViewById(R.id.history_list);
        historyList.setEmptyView(findViewById(R.id.empty_text));
        // placeBox is not yet set at this point, so the first query runs with an empty filter.
        historyAdapter = new HistoryAdapter(context, queryPlaces(), 0);
        historyList.setAdapter(historyAdapter);
        // HistoryAdapter hands a tap on a row's favourite button on as an item click whose view is
        // that button.
        historyList.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the row at the tapped position into a HistoryObject before deciding what the
            // tap means.
            HistoryObject place = historyObject((Cursor) parent.getItemAtPosition(position));
            if (view.getId() == R.id.favorite_btn) {
                // Toggles the favourite flag: 1 becomes 0, and any other value becomes 1.
                db.updateFavoriteData(place, place.getFavorite() == 1 ? 0 : 1);
                refreshList();
            } else {
                // Ends this screen, handing the point's latitude and longitude back as text
                // extras.
                search(place.getLatitude(), place.getLongitude());
            }
        });
        historyList.setOnItemLongClickListener((parent, view, position, id) -> {
            // A long press deletes the row at once without asking. Returning true keeps the press
            // from also counting as a click.
            db.deleteHistoryItem(historyObject((Cursor) parent.getItemAtPosition(position)));
            refreshList();
            Utilitys.showToast(context, getString(R.string.deleted));
            return true;
        });

        RadioGroup choice = findViewById(R.id.history_choice);
        choice.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked button other than the favourites one shows all places.
            showFavorites = checkedId == R.id.favorite_rb;
            refreshList();
        });

        // Suggestions the user picks are kept under this history name so they can be offered
        // again.
        historyManager = new AutocompleteHistoryManager(context, "history_places");
        PlacesAutocompleteAdapter placesAdapter = new PlacesAutocompleteAdapter(context,
                new PlacesApi(getString(R.string.google_api_key_backup)), AutocompleteResultType.ADDRESS, historyManager);
        placeBox = findViewById(R.id.place_box);
        placeBox.setAdapter(placesAdapter);
        placeBox.setOnItemClickListener((parent, view, position, id) -> {
            Place place = placesAdapter.getItem(position);
            // The picked suggestion is stored in the history before its description is sent as the
            // keyword.
            historyManager.addItemToHistory(place);
            searchKeyword(place.description);
        });
        placeBox.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled here; other editor actions return false
            // and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword(placeBox.getText().toString());
                return true;
            }
            return false;
        });
        placeBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit requeries the database with the new text as the filter.
                refreshList();
            }
        });
    }

    private Cursor queryPlaces() {
        // placeBox is null only during onCreate, before the box is found, and the filter is then
        // empty.
        String filter = placeBox == null ? "" : placeBox.getText().toString();
        return showFavorites ? db.getHistoryFavoriteData(filter) : db.getHistoryData(filter);
    }

    private void refreshList() {
        historyAdapter.changeCursor(queryPlaces());
    }

    /**
     * Columns are looked up by name, so their order in the query does not matter.
     */
    private static HistoryObject historyObject(Cursor cursor) {
        return new HistoryObject(cursor.getInt(cursor.getColumnIndex(MyDataBase.stt)),
                cursor.getString(cursor.getColumnIndex(MyDataBase.time_record)),
                cursor.getString(cursor.getColumnIndex(MyDataBase.address_name)),
                cursor.getDouble(cursor.getColumnIndex(MyDataBase.latitude)),
                cursor.getDouble(cursor.getColumnIndex(MyDataBase.longitude)),
                cursor.getInt(cursor.getColumnIndex(MyDataBase.favorite)));
    }

    /**
     * Hands the place name to the main screen, which looks it up.
     */
    private void searchKeyword(String keyword) {
        // Blank or whitespace-only input asks for a place instead of leaving the screen; for
        // example, "  " trims to empty.
        if (TextUtils.isEmpty(keyword.trim())) {
            Utilitys.showToast(context, getString(R.string.input_place_msg));
            return;
        }
        Utilitys.hideKeyboard(context, placeBox);
        Intent intent = new Intent();
        // The name is sent trimmed, so "  Paris " reaches the main screen as "Paris".
        intent.putExtra("Keyword_Input", keyword.trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search_coordinates:
                // false asks the main screen to open the coordinates search.
                switchSearch(false);
                return true;
            case R.id.action_clear_history:
                // Clears the history, then requeries so the list shows whatever remains.
                db.deleteHistory(true);
                refreshList();
                return true;
            case R.id.action_clear_favorites:
                db.deleteFavoriteHistory();
                refreshList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the previous cursor, so the list's cursor is closed before the
        // database.
        historyAdapter.changeCursor(null);
        db.close();
        super.onDestroy();
    }
}

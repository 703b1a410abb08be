/*
 * Supplies row views for the places autocomplete library adapter, which receives the PlacesApi,
 * result type and history manager through the superclass constructor; this subclass only inflates
 * places_autocomplete_item and shows each place's description.
 */
package com.cydevex.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydevex.pro.R;
import com.cydevex.pro.utils.DLog;
import com.seatgeek.placesautocomplete.PlacesApi;
import com.seatgeek.placesautocomplete.adapter.AbstractPlacesAutocompleteAdapter;
import com.seatgeek.placesautocomplete.history.AutocompleteHistoryManager;
import com.seatgeek.placesautocomplete.model.AutocompleteResultType;
import com.seatgeek.placesautocomplete.model.Place;

public class PlacesAutocompleteAdapter extends AbstractPlacesAutocompleteAdapter {
    private DLog log = new DLog();
    public PlacesAutocompleteAdapter(Context context, PlacesApi placesApi, AutocompleteResultType resultType, AutocompleteHistoryManager historyManager) {
        super(context, placesApi, resultType, historyManager);
    }

    @Override
    protected View newView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.places_autocomplete_item, parent, false);
    }

    @Override
    protected void bindView(View view, Place place) {
        // Logs the description of every bound place, then writes it into the place TextView; the
        // row layout must contain that id.
        log.e("test", "details - history " + place.description);
        ((TextView) view.findViewById(R.id.place))
                .setText(place.description);
    }
}

// Replacement for the Places autocomplete library's adapter (not served by a registry here): a
// Filterable adapter whose suggestions are the past picks that contain the typed text, then the
// predictions PlacesApi finds for it; subclasses make and fill the rows.
package com.seatgeek.placesautocomplete.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.seatgeek.placesautocomplete.PlacesApi;
import com.seatgeek.placesautocomplete.history.AutocompleteHistoryManager;
import com.seatgeek.placesautocomplete.model.AutocompleteResultType;
import com.seatgeek.placesautocomplete.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractPlacesAutocompleteAdapter extends BaseAdapter implements Filterable {
    private final PlacesApi api;
    private final AutocompleteResultType resultType;
    private final AutocompleteHistoryManager historyManager;
    private List<Place> places = new ArrayList<>();

    public AbstractPlacesAutocompleteAdapter(Context context, PlacesApi api, AutocompleteResultType resultType, AutocompleteHistoryManager historyManager) {
        this.api = api;
        this.resultType = resultType;
        this.historyManager = historyManager;
    }

    protected abstract View newView(ViewGroup parent);

    protected abstract void bindView(View view, Place place);

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Place getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        bindView(view, getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Place> found = new ArrayList<>();
                String text = constraint == null ? "" : constraint.toString().trim();
                for (Place past : historyManager.getPastSelections()) {
                    if (past.description.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                        found.add(past);
                    }
                }
                if (!text.isEmpty()) {
                    try {
                        found.addAll(api.autocomplete(text, resultType));
                    } catch (Exception ignored) {
                        // offline or refused: the past picks alone are offered
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                places = (List<Place>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                return ((Place) result).description;
            }
        };
    }
}

// Replacement for the Places autocomplete library's AutocompleteResultType (not served by a
// registry here): the kind of place asked for, as the endpoint's types parameter.
package com.seatgeek.placesautocomplete.model;

/**
 * Only ADDRESS exists here, while the Places endpoint also accepts other types such as geocode and
 * establishment.
 */
public enum AutocompleteResultType {
    ADDRESS("address");

    public final String queryParam;

    AutocompleteResultType(String queryParam) {
        this.queryParam = queryParam;
    }
}

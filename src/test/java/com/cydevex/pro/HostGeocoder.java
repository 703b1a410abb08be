package com.cydevex.pro;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder, as the host runs it: it knows one address line, told by the test or the
 * start, which it gives for any point; until told it finds nothing.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    /**
     * These fields are static, so they outlive a test unless it sets them. AppState does not clear
     * them.
     */
    public static String addressLine;
    public static String locality;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The list holds at most one address, whatever maxResults is.
        List<Address> found = new ArrayList<>();
        if (addressLine != null) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, addressLine);
            // locality may be null and is set as it is.
            address.setLocality(locality);
            // The address echoes back the requested point.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            found.add(address);
        }
        return found;
    }
}

package com.eldelio.realtime;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The places this device's Geocoder knows, for tests: {@code @Config(shadows = GeocoderShadow.class)}, then
 * {@link #place}. The AMap stand-ins make their own Geocoders, which Robolectric's shadow answers per instance.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    /**
     * Static, so it is shared by every Geocoder instance. AppTestSupport.server() clears it for
     * each test.
     */
    private static final List<Address> places = new ArrayList<>();

    /** Adds a place; the first one added is the address of every fix. */
    public static void place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a Geocoder as present, so code that checks isPresent() goes on to call
        // getFromLocation.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Ignores the coordinates and returns the first maxResults places in the order they were
        // added. The copy keeps callers from changing the list.
        return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
    }

    public static void reset() {
        places.clear();
    }
}

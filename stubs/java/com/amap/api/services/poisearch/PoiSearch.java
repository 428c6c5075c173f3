// Stands in for AMap's (Gaode) com.amap.api.services.poisearch.PoiSearch, whose answers come from Gaode's POI
// server: it answers with the places Android's Geocoder knows around the search bound's centre, within its
// radius, a page at a time. The result, never null, reaches the listener on the main thread with code 1000,
// or with 1804 (no network) and no places when the Geocoder cannot be reached.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private int pageSize = 20;
        private int pageNum;

        // The stand-in searches around the bound; keyword, category and city narrow nothing.
        public Query(String keyword, String category, String city) {
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;

        public SearchBound(LatLonPoint centre, int radiusMetres) {
            this.centre = centre;
            this.radius = radiusMetres;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The Geocoder lookup runs on the calling thread and only the listener call is posted, whereas
     * AMap's searches in the background.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        int code = 1000;
        try {
            // Without a bound the result is empty with 1000; AMap's would search by keyword.
            if (bound != null) collect(pois);
        } catch (IOException | IllegalArgumentException e) {
            code = 1804;
        }
        final PoiResult result = new PoiResult(pois);
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, rCode);
        });
    }

    private void collect(List<PoiItem> pois) throws IOException {
        LatLonPoint c = bound.centre;
        int skip = query.pageNum * query.pageSize;
        List<Address> found = new Geocoder(context).getFromLocation(c.getLatitude(), c.getLongitude(), skip + query.pageSize);
        if (found == null) return;
        float[] metres = new float[1];
        for (Address a : found) {
            LatLonPoint p = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : c;
            Location.distanceBetween(c.getLatitude(), c.getLongitude(), p.getLatitude(), p.getLongitude(), metres);
            if (metres[0] > bound.radius || skip-- > 0) continue;
            String title = a.getFeatureName() != null ? a.getFeatureName() : text(a.getAddressLine(0));
            String district = a.getSubLocality() != null ? a.getSubLocality() : text(a.getSubAdminArea());
            pois.add(new PoiItem(p, title, district, text(a.getLocality()), text(a.getAdminArea()), text(a.getPhone())));
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}

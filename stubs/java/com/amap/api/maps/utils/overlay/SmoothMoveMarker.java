// Stands in for AMap's (Gaode) com.amap.api.maps.utils.overlay.SmoothMoveMarker: puts a marker on the map and
// moves it at an even speed along a copy of its points over the total duration, on the main thread.
// It stops when its marker is no longer on the map (AMap.clear()).
package com.amap.api.maps.utils.overlay;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long FRAME_MS = 50;

    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private double[] along;
    private long durationMs;
    private long start;
    private Marker marker;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!map.getMapScreenMarkers().contains(marker)) return;
            double f = durationMs <= 0 ? 1 : Math.min(1, (SystemClock.uptimeMillis() - start) / (double) durationMs);
            marker.setPosition(at(f * along[along.length - 1]));
            if (f < 1) handler.postDelayed(this, FRAME_MS);
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setTotalDuration(int seconds) {
        durationMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        if (points.isEmpty()) return;
        along = new double[points.size()];
        float[] metres = new float[1];
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1), b = points.get(i);
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, metres);
            along[i] = along[i - 1] + metres[0];
        }
        if (!map.getMapScreenMarkers().contains(marker)) {
            marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        }
        handler.removeCallbacks(step);
        start = SystemClock.uptimeMillis();
        handler.post(step);
    }

    // The point that lies the given distance along the points.
    private LatLng at(double distance) {
        int i = 1;
        while (i < points.size() - 1 && along[i] < distance) i++;
        if (i >= points.size()) return points.get(0);
        LatLng a = points.get(i - 1), b = points.get(i);
        double length = along[i] - along[i - 1];
        double t = length == 0 ? 1 : Math.min(1, (distance - along[i - 1]) / length);
        return new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
    }
}

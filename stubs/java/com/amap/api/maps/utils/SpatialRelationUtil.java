// Stands in for AMap's (Gaode) com.amap.api.maps.utils.SpatialRelationUtil.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {
    // The point of the polyline nearest to point, with the index of the segment's first vertex
    // (locally flat: longitude scaled by the cosine of the latitude). Null for fewer than 2 points.
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.size() < 2 || point == null) return null;
        double k = Math.cos(Math.toRadians(point.latitude));
        Pair<Integer, LatLng> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            double dx = (b.longitude - a.longitude) * k, dy = b.latitude - a.latitude;
            double px = (point.longitude - a.longitude) * k, py = point.latitude - a.latitude;
            double length = dx * dx + dy * dy;
            double t = length == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / length));
            double ex = px - t * dx, ey = py - t * dy;
            double distance = ex * ex + ey * ey;
            if (distance < bestDistance) {
                bestDistance = distance;
                LatLng nearest = t == 0 ? a : t == 1 ? b
                        : new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
                best = new Pair<>(i, nearest);
            }
        }
        return best;
    }
}

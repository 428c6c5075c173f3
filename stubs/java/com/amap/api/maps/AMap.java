// Stands in for AMap's (Gaode) com.amap.api.maps.AMap, whose real map draws only with native GL.
// It keeps what the app puts on the map so that it can be read back, and, when my-location is
// enabled, reports the device's location (Android's LocationManager, through the AMapLocationClient
// stand-in) to the OnMyLocationChangeListener, centring the camera on the first fix.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LatLng target;
    private float zoom = 10;
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private AMapLocationClient locationClient;
    private boolean centred;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fit(update.bounds, update.padding);
            return;
        }
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
    }

    // Centres the bounds and, once the view has a size, zooms so that they fit inside the padding
    // (Web Mercator, 256 px tiles, zoom 3 to 20).
    private void fit(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double dx = (ne.longitude - sw.longitude) / 360, dy = mercatorY(ne.latitude) - mercatorY(sw.latitude);
        int w = view.getWidth() - 2 * padding, h = view.getHeight() - 2 * padding;
        if (w > 0 && h > 0 && (dx > 0 || dy > 0)) {
            double scale = Math.min(w / (256 * dx), h / (256 * dy));
            zoom = (float) Math.max(3, Math.min(20, Math.log(scale) / Math.log(2)));
        }
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Gives every marker added, on screen or not, as the live list the map keeps, whereas AMap
     * gives only the markers within the visible screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    /**
     * Returns nothing, unlike AMap, whose addPolyline returns the Polyline it adds.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    // Removes markers (a SmoothMoveMarker's too), polylines and circles; keeps the my-location layer.
    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public OnMyLocationChangeListener getOnMyLocationChangeListener() {
        return onMyLocationChangeListener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        stopLocating();
        if (!enabled) return;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(false);
        option.setNeedAddress(false);
        final AMapLocationClient client = new AMapLocationClient(view.getContext());
        client.setLocationOption(option);
        client.setLocationListener(location -> located(client, location));
        locationClient = client;
        client.startLocation();
    }

    public boolean isMyLocationEnabled() {
        return locationClient != null;
    }

    void stopLocating() {
        if (locationClient != null) locationClient.stopLocation();
        locationClient = null;
    }

    private void located(AMapLocationClient client, AMapLocation location) {
        if (client != locationClient || location.getErrorCode() != 0) return;
        if (!centred && myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
            target = new LatLng(location.getLatitude(), location.getLongitude());
            centred = true;
        }
        if (onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(location);
    }
}

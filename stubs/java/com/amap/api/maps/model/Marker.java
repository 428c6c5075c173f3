// Stands in for AMap's (Gaode) com.amap.api.maps.model.Marker: a marker put on an AMap with its options.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private LatLng position;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public int getPeriod() {
        return options.getPeriod();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}

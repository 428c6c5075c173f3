// Stands in for AMap's (Gaode) com.amap.api.maps.model.Circle: a circle put on an AMap with its options.
package com.amap.api.maps.model;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public CircleOptions getOptions() {
        return options;
    }
}

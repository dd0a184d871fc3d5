package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK: a circle on the map, made of its options.
 */
public class Circle {
    private final CircleOptions mOptions;

    public Circle(CircleOptions options) {
        mOptions = options;
    }

    public CircleOptions getOptions() {
        return mOptions;
    }
}

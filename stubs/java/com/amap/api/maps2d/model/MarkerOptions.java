/*
 * Stand-in for the AMap 2D map SDK: where a marker goes and its title. Nothing is drawn, so
 * neither is kept.
 */
package com.amap.api.maps2d.model;

public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}

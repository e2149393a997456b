/*
 * Stand-in for the AMap 2D map SDK: a marker on the map. Nothing is drawn, so its info window
 * shows nothing either.
 */
package com.amap.api.maps2d.model;

public class Marker {

    public void showInfoWindow() {
    }
}

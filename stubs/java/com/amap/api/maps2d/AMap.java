/*
 * Stand-in for the AMap 2D map SDK (a renderer): keeps the camera centre, the markers and the
 * click listener; nothing is drawn.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    LatLng center = new LatLng(0, 0);
    OnMapClickListener clickListener;
    private final List<Marker> markers = new ArrayList<>();

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        center = update.target;
    }
}

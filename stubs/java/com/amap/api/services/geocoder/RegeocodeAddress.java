/*
 * Stand-in for the AMap search SDK: a reverse geocoded point, whose only point of interest is the
 * point itself, titled with its coordinates.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegeocodeAddress {

    private final List<PoiItem> pois = new ArrayList<>();

    RegeocodeAddress(LatLonPoint point) {
        pois.add(new PoiItem(point, String.format(Locale.US, "%.6f,%.6f",
                point.getLatitude(), point.getLongitude()), ""));
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}

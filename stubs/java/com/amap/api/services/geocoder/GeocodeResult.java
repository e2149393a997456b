/*
 * Stand-in for the AMap search SDK: the answer to a forward geocoding query (never asked here).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

/*
 * Stand-in for the AMap 2D map SDK's view (a renderer): a plain view. A tap gives the map click
 * listener the point under it, in a linear projection around the camera centre (the view's
 * middle): DEGREES_PER_PIXEL degrees a pixel, north up.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {

    static final double DEGREES_PER_PIXEL = 0.00001;
    private static final String KEY_CENTER = "com.amap.api.maps2d.MapView.center";
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] center = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CENTER);
        if (center != null) {
            map.center = new LatLng(center[0], center[1]);
        }
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(KEY_CENTER, new double[]{map.center.latitude, map.center.longitude});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map.clickListener != null) {
            map.clickListener.onMapClick(new LatLng(
                    map.center.latitude - (event.getY() - getHeight() / 2f) * DEGREES_PER_PIXEL,
                    map.center.longitude + (event.getX() - getWidth() / 2f) * DEGREES_PER_PIXEL));
        }
        return true;
    }
}

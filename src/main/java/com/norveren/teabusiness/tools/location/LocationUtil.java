package com.norveren.teabusiness.tools.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位工具: keeps the last successful AMap location fix for the screens that fill in a store's
 * address. The fix is null until a location request has succeeded.
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";
    private static LocationUtil instance;
    private AMapLocation mAMapLocation;

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * Starts one location request; a successful answer replaces the kept fix, a failure keeps it.
     */
    public void startLocation(Context context) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mAMapLocation = location;
                } else if (location != null) {
                    Log.e(TAG, "定位失败: " + location.getErrorCode() + " " + location.getErrorInfo());
                }
            }
        });
        client.startLocation();
    }

    public AMapLocation getmAMapLocation() {
        return mAMapLocation;
    }
}

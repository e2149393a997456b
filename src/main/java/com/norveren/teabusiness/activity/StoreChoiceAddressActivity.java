/*
 * Lets the user pick a store location on a map and hands it back to a caller registered through
 * the static setChoiceAddress. A map tap, a location fix obtained earlier, or a keyword search
 * each end in findInfoByLat. Its asynchronous reverse geocode places a marker and builds
 * addressBean from the first nearby POI, or from the bare point when there is none. The Done
 * button passes addressBean and the search box text to the registered ChoiceAddress and closes the
 * screen. A caller must be registered before the screen opens, and the MapView's lifecycle is
 * forwarded from this activity's own lifecycle methods.
 */
package com.norveren.teabusiness.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AddressBean;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.location.LocationUtil;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改经纬度
 */
public class StoreChoiceAddressActivity extends BaseActivity {
    private static final String TAG = "StoreChoiceAddressActivity";
    private AMap aMap;
    private MapView mapView;
    ProgressDialog progDialog;
    private EditText edtPosition;
    private SimpleTitleBar title_bar;
    /**
     * Request code shared by both permission requests and matched in onRequestPermissionsResult.
     */
    private final int LOCATIONPERFLAG = 1021;//定位
    /**
     * Static, so the caller registered before startActivity is reachable from the new instance;
     * StoreBasicInfoActivity sets itself here.
     */
    private static ChoiceAddress mChoiceAddress;
    /**
     * Stays null until a reverse geocode answers, so Done may pass null.
     */
    private AddressBean addressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_choice_address);
        setTAG(TAG);
        initView(savedInstanceState);
        // Runs after initView, so the location fix read in initView can only be one LocationUtil
        // already held before this screen opened.
        handlePermissions();
    }

    private void initView(Bundle savedInstanceState) {
        title_bar = (SimpleTitleBar) findViewById(R.id.title_bar);
        edtPosition = (EditText) findViewById(R.id.edtPosition);
        title_bar.getRightButton().setVisibility(View.VISIBLE);
        title_bar.getRightButton().setText("完成");
        title_bar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bean, which may be null, together with the raw box text;
                // StoreBasicInfoActivity shows the text if it is not blank and otherwise the
                // bean's address.
                mChoiceAddress.choiceAddress(addressBean, edtPosition.getText().toString());
                finish();
            }
        });
        findViewById(R.id.btnPosition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationQuery();
            }
        });
        mapView = (MapView) findViewById(R.id.map);
        // The map must receive the saved state before getMap is called; the lifecycle overrides
        // below keep it in step with the activity.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        if (LocationUtil.getInstance().getmAMapLocation() != null) {
            // isSelect is false, so the marker appears but the search box is cleared rather than
            // filled.
            findInfoByLat(LocationUtil.getInstance().getmAMapLocation().getLatitude(),
                    LocationUtil.getInstance().getmAMapLocation().getLongitude(), false);
        }
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // isSelect is true here, so the found address is written into the search box and
                // later becomes the label the caller shows.
                findInfoByLat(latLng.latitude, latLng.longitude, true);
            }
        });
    }

    private void findInfoByLat(final double latitude, final double longitude, final boolean isSelect) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Looks for addresses within a radius of 200 around the point, using AMap's coordinate
        // system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // The old marker is removed before the result code is checked. On any code other
                // than 1000 the map is left empty and addressBean keeps its previous value.
                aMap.clear();
                if (rCode == 1000) {
                    List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        aMap.clear();
                        Marker marker = aMap.addMarker(new MarkerOptions().
                                position(new LatLng(latitude, longitude)).title(poiItems.get(0).
                                getTitle()));
                        marker.showInfoWindow();
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
                        // The address is the first POI's snippet followed by its title, and its
                        // coordinates come from that POI rather than the tapped point. So the
                        // saved coordinates can differ from where the marker sits.
                        addressBean = new AddressBean(poiItems.get(0).getSnippet() + poiItems.get(0).getTitle()
                                , poiItems.get(0).getLatLonPoint().getLatitude(), poiItems.get(0).getLatLonPoint().getLongitude());
                        // Clearing the box on non-user lookups makes the caller fall back to the
                        // bean's address, because the input it receives is blank.
                        if (isSelect) {
                            edtPosition.setText(addressBean.getAddress());
                        } else {
                            edtPosition.setText("");
                        }
                    } else {
                        // No address near the spot: Done hands on its coordinates, not an earlier address.
                        addressBean = new AddressBean("", latitude, longitude);
                        edtPosition.setText("");
                        aMap.addMarker(new MarkerOptions().
                                position(new LatLng(latitude, longitude)).title(""));
                    }
                }
                // Closes the dialog a keyword search opened; with no dialog ever created the null
                // check makes this a no-op.
                dissmissProgressDialog();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // A single dialog instance is created once and reused for every search.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索……");
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String keyWord) {
        // Only page 0 with page size 1 is requested, so at most one POI comes back.
        int currentPage = 0;
        // Fixed default city, replaced by the city of the current location fix when one exists.
        String cityStr = "北京";
        if (LocationUtil.getInstance().getmAMapLocation() != null) {
            cityStr = LocationUtil.getInstance().getmAMapLocation().getCity();
        }
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityStr);
        query.setPageSize(1);
        query.setPageNum(currentPage);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Each of the three failure branches closes the dialog and shows the same toast.
                // On success the dialog stays open until findInfoByLat's callback closes it.
                if (rCode == 1000) {
                    if (result != null && result.getQuery() != null) {
                        ArrayList<PoiItem> poiItems = result.getPois();
                        if (poiItems != null && poiItems.size() > 0) {
                            PoiItem poiItem = poiItems.get(0);
                            // Passes isSelect false, so after a successful search the box is
                            // cleared and Done returns blank input.
                            findInfoByLat(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(), false);
                        } else {
                            dissmissProgressDialog();
                            Toast.makeText(StoreChoiceAddressActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dissmissProgressDialog();
                        Toast.makeText(StoreChoiceAddressActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dissmissProgressDialog();
                    Toast.makeText(StoreChoiceAddressActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

                // Only logs the item; no other action is taken for single-item results.
                LogUtil.i(poiItem.toString());
            }

        });
        poiSearch.searchPOIAsyn();
    }


    /**
     * 定位查询
     */
    public void locationQuery() {
        // Runs the keyword search, gated on the coarse location permission for API 23 and above.
        // When the permission is missing it only requests it and returns, and the grant callback
        // starts location instead of searching.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Utils.requestPermissions(this, LOCATIONPERFLAG, "获取定位",
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                return;
            } else {
                search();
            }
        } else {
            search();
        }
    }

    /**
     * 查询
     */
    private void search() {
        // The emptiness check uses the untrimmed text, while the query uses the trimmed text.
        if (!StringUtils.isEmpty(edtPosition.getText().toString())) {
            showProgressDialog();
            doSearchQuery(edtPosition.getText().toString().trim());
        } else {
            Toast.makeText(this, "请输入查询地址", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * android M定位权限兼容
     */
    private void handlePermissions() {
        // Below API 23 the permission is granted at install time, so location starts straight
        // away.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Utils.requestPermissions(this, LOCATIONPERFLAG, "获取定位",
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                //地理位置权限
                LocationUtil.getInstance().startLocation(this);
            }
        } else {
            LocationUtil.getInstance().startLocation(this);
        }
    }

    /**
     * 权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case LOCATIONPERFLAG:
                // The length check covers the empty result array Android delivers when a request
                // is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //地理位置权限
                    LocationUtil.getInstance().startLocation(this);
                } else {
                    Toast.makeText(this, "请在设置中开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Forwarded for every request code, including codes this screen does not handle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each MapView lifecycle call comes after the matching super call, so the map follows the
        // activity's state.
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Implemented by the screen that opened this one; the address parameter receives the search
     * box text, not a geocoded address.
     */
    public interface ChoiceAddress {
        void choiceAddress(AddressBean addressBean, String address);
    }

    /**
     * Replaces any earlier registration; only one caller is kept at a time.
     */
    public static void setChoiceAddress(ChoiceAddress choiceAddress) {
        mChoiceAddress = choiceAddress;
    }
}

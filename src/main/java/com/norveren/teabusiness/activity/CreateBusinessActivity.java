/*
 * Collects a store name, a province/city/district and a map point, prefills them from the current
 * location fix, and posts them to create a store for the current user. Location permission is
 * requested before the views are set up, so that LocationUtil can start. The district comes back
 * through chooseText from WheelViewUtil. The street address and coordinates come back through
 * choiceAddress from StoreChoiceAddressActivity, which receives this activity through its static
 * setter. The create button runs doShopsLocatedApp only when every field is filled and both
 * coordinates are non-zero. A successful reply saves the returned Store on the user and closes the
 * page, and back must be pressed twice within 2000 ms to quit the whole app.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AddressBean;
import com.norveren.teabusiness.bean.Store;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.location.LocationUtil;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.pickview.WheelViewUtil;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建商家页
 */

public class CreateBusinessActivity extends BaseActivity implements View.OnClickListener, StoreChoiceAddressActivity.ChoiceAddress, WheelViewUtil.getTextListener {
    private static final String TAG = "CreateBusinessActivity";
    private EditTextWithDel createNameEt;
    private TextView addressTv, businessTv,agreementTv;
    private WheelViewUtil wheelViewUtil;
    /**
     * province, city and region are filled by initData or chooseText, and are read by the create
     * check and by the request body.
     */
    private String region;
    private LinearLayout addressLl, businessLl;
    private Button createBtn;
    private String province;
    private String city;
    /**
     * A longitude or latitude of 0 means no point has been set; the create check refuses zero for
     * either value.
     */
    private double longitude;
    private double latitude;
    private String address;
    /**
     * The same sign is passed to the post in doShopsLocatedApp and to stopHttpBySign in onDestroy.
     */
    private final int sign = 1000;
    /**
     * This request code is matched in onRequestPermissionsResult to tell the location request
     * apart from others.
     */
    private final int LOCATIONPERFLAG = 100;
    /**
     * Holds the time of the last back press in milliseconds; its start value of 0 makes the first
     * press always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_business);
        setTAG(TAG);
        //在这里判断权限
        handlePermissions();
        initView();
        initData();
    }

    /**
     * 申请定位权限
     */
    private void handlePermissions() {
        // Below Android M, permissions are granted at install, so that branch starts location
        // without checking the result.
        int permissions = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != PackageManager.PERMISSION_GRANTED) {
                Utils.requestPermissions(this, LOCATIONPERFLAG, "获取定位", Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                LocationUtil.getInstance().startLocation(this);
            }
        } else {
            LocationUtil.getInstance().startLocation(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATIONPERFLAG:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationUtil.getInstance().startLocation(this);
                } else {
                    Toast.makeText(this, "请在设置中开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ui
     */
    private void initData() {
        wheelViewUtil = new WheelViewUtil(this, 1);
        wheelViewUtil.setGetTextListener(this);
        //添加下划线
        agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        try {
            //设置省市区
            province = LocationUtil.getInstance().getmAMapLocation().getProvince();
            city = LocationUtil.getInstance().getmAMapLocation().getCity();
            region = LocationUtil.getInstance().getmAMapLocation().getDistrict();
            addressTv.setText(province + city + region);
            //设置地址
            address = LocationUtil.getInstance().getmAMapLocation().getAddress();
            longitude = LocationUtil.getInstance().getmAMapLocation().getLongitude();
            latitude = LocationUtil.getInstance().getmAMapLocation().getLatitude();
            businessTv.setText(address);
        } catch (Exception e) {
            e.printStackTrace();
            longitude = 0;
            latitude = 0;
        }

    }

    private void initView() {
        createNameEt = (EditTextWithDel) findViewById(R.id.create_name_et);
        addressTv = (TextView) findViewById(R.id.address_tv);
        addressLl = (LinearLayout) findViewById(R.id.address_ll);
        businessTv = (TextView) findViewById(R.id.business_tv);
        businessLl = (LinearLayout) findViewById(R.id.business_ll);
        createBtn = (Button) findViewById(R.id.create_btn);
        addressLl.setOnClickListener(this);
        businessLl.setOnClickListener(this);
        createBtn.setOnClickListener(this);
        agreementTv = (TextView) findViewById(R.id.agreement_tv);
        agreementTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.address_ll:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                wheelViewUtil.show();
                break;
            case R.id.business_ll:
                //选择地址
                StoreChoiceAddressActivity.setChoiceAddress(this);
                mIntent.setClass(CreateBusinessActivity.this, StoreChoiceAddressActivity.class);
                startActivity(mIntent);
                break;
            case R.id.create_btn:
                // The name is read from the field, and the other values come from the stored
                // fields. For example, after a failed location read, latitude is 0 and the toast
                // appears even when all the text is filled in.
                if (!StringUtils.isEmpty(createNameEt.getText().toString())
                        && !StringUtils.isEmpty(address)
                        && !StringUtils.isEmpty(province)
                        && !StringUtils.isEmpty(region)
                        && !StringUtils.isEmpty(city)
                        && longitude != 0
                        && latitude != 0) {
                    //创建商家
                    doShopsLocatedApp();
                } else {
                    Utils.showTextToast(this, "请输入所有选项");
                }
                break;
            case R.id.agreement_tv:
                //点击弹出商家入驻协议
                mIntent.setClass(CreateBusinessActivity.this, WebViewActivity.class);
                mIntent.putExtra("url", MyUrlUtil.AGREEMENT_SHOW);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty: the picker's positions are not used, and only the text from chooseText is kept.
     */
    @Override
    public void choosePosition(int position1, int position2, int position3) {

    }

    /**
     * 选择地址后回调
     *
     * @param p
     * @param c
     * @param r
     */
    @Override
    public void chooseText(String p, String c, String r) {
        // Only the district text changes here; the coordinates and street address stay as initData
        // or choiceAddress last set them.
        this.province = p;
        this.city = c;
        this.region = r;
        addressTv.setText(p + c + r);
    }

    /**
     * 选择地址后回调
     *
     * @param addressBean
     * @param name
     */
    @Override
    public void choiceAddress(AddressBean addressBean, String name) {
        // A null bean keeps the earlier coordinates and address, but the label below is still
        // updated.
        if (addressBean != null) {
            longitude = addressBean.getLongitude();
            latitude = addressBean.getLatitude();
            address = addressBean.getAddress();
        }
        if (!StringUtils.isEmpty(name)) {
            businessTv.setText(name);
        } else {
            businessTv.setText(address);
        }
    }

    /**
     * 创建商家
     */
    private void doShopsLocatedApp() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("storename", createNameEt.getText().toString());
        // new BigDecimal(double) writes out the exact binary value, so 120.1 is sent as
        // 120.099999999999994315658113919198513031005859375.
        bodyMap.put("longitude", "" + new BigDecimal(longitude));
        bodyMap.put("latitude", "" + new BigDecimal(latitude));
        bodyMap.put("address", address);
        bodyMap.put("province", province);
        bodyMap.put("city", city);
        bodyMap.put("region", region);

        MyAsyncHttp.post(MyUrlUtil.DOSHOPSLOCATEDAPP, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                LogUtil.i(response.toString());
                try {
                    // The server message is shown whether status is true or false.
                    Utils.showTextToast(CreateBusinessActivity.this, response.getString("message"));
                    // getBoolean throws JSONException when status is missing, and the catch below
                    // then only logs it.
                    if (response.getBoolean("status")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        Store store = new Gson().fromJson(jsonObject.toString(), Store.class);
                        // Saves the new store and its id on the cached user bean, so later screens
                        // see that the user has a store.
                        UserUtils.getInstance().getUserBean().setStore(store);
                        UserUtils.getInstance().getUserBean().setStoreId(store.getStoreid());
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(CreateBusinessActivity.this);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    //退出应用
    public void exit() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Utils.showTextToast(this, "再按一次退出享茶乐商家版");
            exitTime = System.currentTimeMillis();
        } else {
            // Closes every tracked activity and then ends the process. For example, presses at
            // 10000 ms and 11500 ms are 1500 ms apart, which is within 2000, so the app exits.
            AtyContainer.finishAllActivity();
            System.exit(0);
        }
    }

}

/*
 * Edits the store's basic profile and saves it to the server. setUi copies the cached store record
 * from UserUtils into the views and into the address, province, city, region, longitude and
 * latitude fields. The picker callbacks (chooseText, chooseTime, and choiceAddress from
 * StoreChoiceAddressActivity) change those fields or labels as the user picks. save checks the
 * address fields before updateShopInfo posts them along with the name, phone and hours read from
 * the views. Only a successful response writes the values back into the cached store and closes
 * the screen.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AddressBean;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.pickview.WheelViewUtil;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBasicInfoActivity extends BaseActivity implements View.OnClickListener, StoreChoiceAddressActivity.ChoiceAddress, WheelViewUtil.getTextListener, WheelViewUtil.getTimeListener {
    private static final String TAG = "StoreBasicInfoActivity";
    private EditTextWithDel edtStorePhone;//客服电话
    private TextView edtStoreTime;//营业时间
    private TextView edtStoreName;//门店名称
    /**
     * Constant request id given to MyAsyncHttp.post, which passes it back to each callback as id.
     */
    private final int sign = 1000;
    private TextView addressTv;
    private TextView businessAddressTv;
    /**
     * These six fields hold the address being edited. setUi seeds them from the cache, chooseText
     * and choiceAddress replace them, and updateShopInfo sends them.
     */
    private String address;
    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_basic_info);
        setTAG(TAG);
        initView();
        // Every getter chain in setUi can throw, for example when the cached longitude is null and
        // doubleValue is called on it. The exception is only printed, and any view not yet set
        // keeps its layout text.
        try {
            setUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        edtStoreName = (TextView) findViewById(R.id.edtStoreName);
        edtStorePhone = (EditTextWithDel) findViewById(R.id.edtStorePhone);
        addressTv = (TextView) findViewById(R.id.address_tv);
        addressTv.setOnClickListener(this);

        businessAddressTv = (TextView) findViewById(R.id.business_address_tv);
        businessAddressTv.setOnClickListener(this);

        edtStoreTime = (TextView) findViewById(R.id.edtStoreTime);
        edtStoreTime.setOnClickListener(this);
    }

    private void setUi() {

        address = UserUtils.getInstance().getUserBean().getStore().getAddress();

        province = UserUtils.getInstance().getUserBean().getStore().getProvince();
        city = UserUtils.getInstance().getUserBean().getStore().getCity();
        region = UserUtils.getInstance().getUserBean().getStore().getRegion();
        // The cache stores coordinates as BigDecimal while this screen keeps doubles;
        // updateShopInfo and the success branch convert them back.
        longitude = UserUtils.getInstance().getUserBean().getStore().getLongitude().doubleValue();
        latitude = UserUtils.getInstance().getUserBean().getStore().getLatitude().doubleValue();

        edtStoreName.setText("" + UserUtils.getInstance().getUserBean().getStore().getStorename());
        edtStorePhone.setText(StringUtils.isEmpty(UserUtils.getInstance().getUserBean().getStore().getTel()) ? ""
                : UserUtils.getInstance().getUserBean().getStore().getTel());
        // The three parts are joined with no separator, the same format chooseText writes, e.g.
        // "A" + "B" + "C" shows as "ABC".
        addressTv.setText(UserUtils.getInstance().getUserBean().getStore().getProvince()
                + UserUtils.getInstance().getUserBean().getStore().getCity()
                + UserUtils.getInstance().getUserBean().getStore().getRegion());
        businessAddressTv.setText(UserUtils.getInstance().getUserBean().getStore().getAddress());
        edtStoreTime.setText(StringUtils.isEmpty(UserUtils.getInstance().getUserBean().getStore().getBusinessdate()) ? "" :
                UserUtils.getInstance().getUserBean().getStore().getBusinessdate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_tv:
                // The soft keyboard is hidden before the wheel opens so it cannot cover the
                // picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Mode 1 is paired with the text listener, so its result arrives through
                // chooseText.
                wheelViewUtil = new WheelViewUtil(this, 1);
                wheelViewUtil.setGetTextListener(this);
                wheelViewUtil.show();
                break;
            case R.id.business_address_tv:
                // The static callback must be registered before the chooser starts, because its
                // Done button calls it directly.
                StoreChoiceAddressActivity.setChoiceAddress(this);
                startActivity(new Intent(this, StoreChoiceAddressActivity.class));
                break;
            case R.id.edtStoreTime:
                InputMethodManager immTime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immTime.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Mode 2 is paired with the time listener, so its result arrives through
                // chooseTime.
                wheelViewUtil = new WheelViewUtil(this, 2);
                wheelViewUtil.setGetTimeListener(this);
                wheelViewUtil.show();
                break;
        }
    }

    /**
     * Holds the most recently opened picker; each click replaces it with a new instance.
     */
    private WheelViewUtil wheelViewUtil;

    @Override
    public void choiceAddress(AddressBean addressBean, String input) {
        // A null bean keeps the previous coordinates and address, so only the label below can
        // change.
        if (addressBean != null) {
            longitude = addressBean.getLongitude();
            latitude = addressBean.getLatitude();
            address = addressBean.getAddress();
        }
        // Typed text takes priority for the label only. If the bean's address is X and the box
        // held Y, the label shows Y but save sends X. A blank box shows the bean's address, or a
        // single space when there is none.
        if (StringUtils.isEmpty(input.trim())) {
            businessAddressTv.setText(addressBean == null || addressBean.getAddress() == null ? " " : addressBean.getAddress());
        } else {
            businessAddressTv.setText(input);
        }
    }

    /**
     * Left empty; this screen uses only the text result of the region wheel.
     */
    @Override
    public void choosePosition(int position1, int position2, int position3) {

    }

    @Override
    public void chooseText(String provinceText, String cityText, String regionText) {
        //这里获取到选择的结果
        province = provinceText;
        city = cityText;
        region = regionText;
        addressTv.setText(provinceText + cityText + regionText);
    }

    @Override
    public void chooseTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        //选择时间的结果回调
        String starH = startTimeH < 10 ? "0" + startTimeH : "" + startTimeH;
        String starM = startTimeM < 10 ? "0" + startTimeM : "" + startTimeM;
        String endH = endTimeH < 10 ? "0" + endTimeH : "" + endTimeH;
        String endM = endTimeM < 10 ? "0" + endTimeM : "" + endTimeM;
        edtStoreTime.setText(starH + " : " + starM + "  --  " + endH + " : " + endM);
    }

    public void save(View view) {
        // All four address strings must be non-empty and both coordinates non-zero, so an exact
        // 0.0 counts as unset. Name, phone and hours are not checked. On failure only a toast
        // appears and nothing is sent.
        if (!StringUtils.isEmpty(address) && !StringUtils.isEmpty(province)
                && !StringUtils.isEmpty(region) && !StringUtils.isEmpty(city)
                && longitude != 0 && latitude != 0) {
            updateShopInfo();
        } else {
            Utils.showTextToast(this, "请选择正确的地址");
        }
    }

    private void updateShopInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("storename", edtStoreName.getText().toString());
        // new BigDecimal(double) gives the exact binary value of the double, so the string can be
        // long. For example 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625.
        map.put("longitude", "" + new BigDecimal(longitude));
        map.put("latitude", "" + new BigDecimal(latitude));
        map.put("address", address);
        map.put("province", province);
        map.put("city", city);
        map.put("region", region);
        map.put("tel", edtStorePhone.getText().toString());
        map.put("businessdate", edtStoreTime.getText().toString());
        // onBefore shows the progress dialog and onAfter removes it, around both success and
        // error.
        MyAsyncHttp.post(MyUrlUtil.UPDATESHOPINFO, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int id) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int id) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                LogUtil.i(response.toString());
                try {
                    // The server message is shown whatever the status. If either key is missing, a
                    // JSONException is thrown and caught below, so nothing is cached and the
                    // screen stays open.
                    Utils.showTextToast(StoreBasicInfoActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        // The cache is written only on success.
                        UserUtils.getInstance().getUserBean().getStore().setStorename(edtStoreName.getText().toString());
                        UserUtils.getInstance().getUserBean().getStore().setAddress(address);
                        UserUtils.getInstance().getUserBean().getStore().setLatitude(new BigDecimal(latitude));
                        UserUtils.getInstance().getUserBean().getStore().setLongitude(new BigDecimal(longitude));

                        UserUtils.getInstance().getUserBean().getStore().setProvince(province);
                        UserUtils.getInstance().getUserBean().getStore().setCity(city);
                        UserUtils.getInstance().getUserBean().getStore().setRegion(region);
                        UserUtils.getInstance().getUserBean().getStore().setTel(edtStorePhone.getText().toString());
                        UserUtils.getInstance().getUserBean().getStore().setBusinessdate(edtStoreTime.getText().toString());
                        // The screen closes only on success; on a false status it stays open so
                        // the user can try again.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int id) {
                // Network failures go to the shared error handler, and the cached store is left
                // unchanged.
                Utils.handleHttpError(StoreBasicInfoActivity.this);
            }
        });
    }
}

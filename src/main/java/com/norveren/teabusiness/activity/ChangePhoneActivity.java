/*
 * Rebinds the account to a new mobile number. The code label requests an SMS for the new number
 * with note type 3, and on success runs a TimeUtils countdown on the label. The confirm button
 * checks old number, password, new number and code in that order, toasting the first one missing,
 * then posts all four. Neither post carries a header map. On success the new number replaces the
 * one saved under "mobile", which ChangePasswordActivity later reads when it requests its own
 * code.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.SharedPreferencesTools;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.norveren.teabusiness.tools.time.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定的手机号
 */

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangePhoneActivity";
    /** 请求码 */
    private final int sign = 10005;
    private EditTextWithDel oldPhoneEt;
    private EditTextWithDel passwordEt;
    private EditTextWithDel newPhoneEt;
    private TextView getCodeTv;
    private EditTextWithDel codeEt;
    private Button sureBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTAG(TAG);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        oldPhoneEt = (EditTextWithDel) findViewById(R.id.old_phone_et);
        passwordEt = (EditTextWithDel) findViewById(R.id.password_et);
        newPhoneEt = (EditTextWithDel) findViewById(R.id.new_phone_et);
        getCodeTv = (TextView) findViewById(R.id.get_code_tv);
        codeEt = (EditTextWithDel) findViewById(R.id.code_et);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        getCodeTv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.get_code_tv:
                // Only the new-number field is checked, because the code is requested for that
                // number.
                if (!StringUtils.isEmpty(newPhoneEt.getText().toString())){
                    getMessage();
                }else {
                    Utils.showTextToast(this,"手机号不能为空");
                }

                break;
            case R.id.sure_btn:
                // Checks run in field order and stop at the first empty one, so only one prompt
                // shows per tap.
                if (StringUtils.isEmpty(oldPhoneEt.getText().toString())){
                    Utils.showTextToast(this,"原手机号不能为空");
                }else if (StringUtils.isEmpty(passwordEt.getText().toString())){
                    Utils.showTextToast(this,"原密码不能为空");
                }else if (StringUtils.isEmpty(newPhoneEt.getText().toString())){
                    Utils.showTextToast(this,"新手机号不能为空");
                }else if (StringUtils.isEmpty(codeEt.getText().toString())){
                    Utils.showTextToast(this,"验证码不能为空");
                }else {
                    postChangePhone();
                }
                break;
        }
    }

    /** 提交手机号 */
    private void postChangePhone() {
        Map<String,String> bodyMap = new HashMap<>();
        bodyMap.put("noteCheck",codeEt.getText().toString());//验证码
        bodyMap.put("mobile",oldPhoneEt.getText().toString());
        // Final so the success callback saves exactly the number that was posted.
        final String phone = newPhoneEt.getText().toString();
        bodyMap.put("newMobile",phone);
        bodyMap.put("password",passwordEt.getText().toString());
        // Sends no header map, passing true to MyAsyncHttp.post instead, as ChangePriceActivity
        // also does.
        MyAsyncHttp.post(MyUrlUtil.CHANGE_PHONE,bodyMap,true,sign,new JsonCallback() {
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
                try {
                    boolean status = response.getBoolean("status");
                    // Only a true status replaces the saved number; the screen is not closed here
                    // in either case.
                    if (status){
                        SharedPreferencesTools.save(ChangePhoneActivity.this,"mobile",phone);
                    }
                    Utils.showTextToast(ChangePhoneActivity.this,response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ChangePhoneActivity.this);
            }
        });
    }

    /** 获取验证码 */
    private void getMessage() {
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("mobile", newPhoneEt.getText().toString());
        // Note type "3" is sent here, whereas the password screen sends "2" for both its code
        // request and its change request.
        jsonObject.put("noteType", "3");
        MyAsyncHttp.post(MyUrlUtil.STOREGETNOTE, jsonObject, sign, new JsonCallback() {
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
                    boolean status = response.getBoolean("status");
                    if (status) {
                        // The label text passed to TimeUtils differs from the password screen's
                        // "获取验证码".
                        TimeUtils timeUtils = new TimeUtils(getCodeTv, "发送短信");
                        timeUtils.runTimer();
                    }
                    Utils.showTextToast(ChangePhoneActivity.this, response.getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                // Network errors are only logged; no toast appears and no countdown starts.
                LogUtil.e(e.toString());
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both the code request and the change request, which share sign.
        MyAsyncHttp.stopHttpBySign(sign);
    }
}

/*
 * Resets a password in two steps: a verification code is requested for the entered phone number,
 * and then the phone number, new password and code are posted together. A successful code request
 * starts a countdown on getCodeTv through TimeUtils. A successful reset closes the page. Both
 * requests use one sign value, which onDestroy passes to stopHttpBySign.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.EditTextWithDel;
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
 * 忘记密码页
 */

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ForgetPassActivity";
    private EditTextWithDel forgetPassPhoneEt;
    private EditTextWithDel changeCodeEt;
    private TextView getCodeTv;
    private EditTextWithDel changePasswordEt;
    private Button saveBtn;
    /**
     * Shared by getMessage and postForget, so a single stopHttpBySign call in onDestroy covers
     * both requests.
     */
    private final int sign = 10024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        setTAG(TAG);
        initView();
    }

    private void initView() {
        forgetPassPhoneEt = (EditTextWithDel) findViewById(R.id.forget_pass_phone_et);
        changeCodeEt = (EditTextWithDel) findViewById(R.id.change_code_et);
        getCodeTv = (TextView) findViewById(R.id.get_code_tv);
        changePasswordEt = (EditTextWithDel) findViewById(R.id.change_password_et);
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_tv:
                // Only checks that the field is not empty; the number's format is not checked
                // here.
                if (StringUtils.isEmpty(forgetPassPhoneEt.getText().toString())) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //获取验证码
                    getMessage(forgetPassPhoneEt.getText().toString());
                }
                break;
            case R.id.save_btn:
                // The fields are checked in a fixed order (phone, password, code), and only the
                // first empty one is reported.
                if (StringUtils.isEmpty(forgetPassPhoneEt.getText().toString())) {
                    Utils.showTextToast(this, "请输入手机号");
                } else if (StringUtils.isEmpty(changePasswordEt.getText().toString())) {
                    Utils.showTextToast(this, "请输入密码");
                } else if (StringUtils.isEmpty(changeCodeEt.getText().toString())) {
                    Utils.showTextToast(this, "请输入验证码");
                }else {
                    //提交修改密码申请
                    postForget(forgetPassPhoneEt.getText().toString(),
                            changePasswordEt.getText().toString(),
                            changeCodeEt.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void getMessage(String phone) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mobile", phone);
        bodyMap.put("noteType", "6");
        // The progress dialog is shown in onBefore and removed in onAfter, so it stays open for
        // the whole request.
        MyAsyncHttp.post(MyUrlUtil.STOREGETNOTE, bodyMap, sign, new JsonCallback() {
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
                    // The countdown starts only when status is true, but the server message is
                    // shown in both cases.
                    if (response.getBoolean("status")) {
                        // Each successful request builds a new TimeUtils on the same TextView,
                        // with the given text as the label.
                        TimeUtils timeUtils = new TimeUtils(getCodeTv, "获取验证码");
                        timeUtils.runTimer();
                    }
                    Utils.showTextToast(ForgetPassActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                // A failed code request is only logged, with no toast, unlike postForget, which
                // calls handleHttpError.
                LogUtil.e(e.toString());
            }
        });
    }

    /**
     * 提交修改
     * @param mobile 手机号
     * @param password 密码
     * @param noteCheck 验证码
     */
    private void postForget(String mobile,String password,String noteCheck){
        Map<String ,String> bodyMap = new HashMap<>();
        bodyMap.put("mobile",mobile);
        bodyMap.put("password",password);
        bodyMap.put("noteCheck",noteCheck);
        MyAsyncHttp.post(MyUrlUtil.DOFORGETPASSWORD, bodyMap, sign, new JsonCallback() {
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
                    // finish() only schedules the close, so the toast below, which uses this
                    // activity as its context, still appears.
                    if (response.getBoolean("status")){
                        finish();
                    }
                    Toast.makeText(ForgetPassActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ForgetPassActivity.this);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the sign shared by both requests in this class.
        MyAsyncHttp.stopHttpBySign(sign);

    }
}

/*
 * Changes the store password using an SMS code. Tapping the code label posts the mobile number
 * saved in SharedPreferences with note type 2, and on success starts a TimeUtils countdown on that
 * label. Tapping save needs both fields filled and a password that is not all digits; it then
 * posts password, code and the same note type, with store id, business id and access token as
 * headers. On success the new password is saved under "pwd" and the screen closes. Both requests
 * share one request code, which onDestroy cancels.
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
import com.norveren.teabusiness.tools.SharedPreferencesTools;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.norveren.teabusiness.tools.time.TimeUtils;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangePasswordActivity";
    /** 请求码 */
    private final int sign = 1000;
    private EditTextWithDel changeCodeEt;
    private TextView getCodeTv;
    private EditTextWithDel changePasswordEt;
    private Button saveBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTAG(TAG);
        initView();
    }

    private void initView() {
        changeCodeEt = (EditTextWithDel) findViewById(R.id.change_code_et);
        getCodeTv = (TextView) findViewById(R.id.get_code_tv);
        changePasswordEt = (EditTextWithDel) findViewById(R.id.change_password_et);
        saveBtn = (Button) findViewById(R.id.save_btn);
        getCodeTv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.get_code_tv:
                getMessage();
                break;
            case R.id.save_btn:
                // Both fields are checked first; the all-digit check runs only when both are
                // present, so an empty form always gets the combined prompt.
                if (!StringUtils.isEmpty(changeCodeEt.getText().toString()) && !StringUtils.isEmpty(changePasswordEt.getText().toString())){
                    // A password that StringUtils.AllNum accepts is refused here, before any
                    // request is sent.
                    if (StringUtils.AllNum(changePasswordEt.getText().toString())){
                        Toast.makeText(ChangePasswordActivity.this,"密码不能为纯数字",Toast.LENGTH_SHORT).show();
                    }else {
                        updateStorePassword();
                    }
                }else {
                    Utils.showTextToast(this,"请输入密码和验证码");
                }
                break;

        }
    }

    /** 修改密码 */
    private void updateStorePassword() {
        Map<String,String> map = new HashMap<>();
        // Final so the success callback can save the same password that was posted.
        final String value = changePasswordEt.getText().toString();
        map.put("password",value);
        map.put("noteCheck",changeCodeEt.getText().toString());
        // Same note type "2" that getMessage sends when requesting the code, tying this change to
        // that SMS request.
        map.put("noteType","2");
        Map<String,String> head = new HashMap<>();
        head.put("storeId",UserUtils.getInstance().getUserBean().getStoreId());
        head.put("storeBusinessId",UserUtils.getInstance().getUserBean().getStoreBusinessId());
        head.put("accessToken",UserUtils.getInstance().getUserBean().getAccessToken());
        MyAsyncHttp.post(MyUrlUtil.CHANGE_PASSWORD,map,head,sign, new JsonCallback() {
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
                    // The message is shown before the status check, so it appears whether or not
                    // the change succeeded.
                    Utils.showTextToast(ChangePasswordActivity.this,response.getString("message"));
                    if (response.getBoolean("status")){
                        // The locally stored password is replaced only after the server accepts
                        // the change.
                        SharedPreferencesTools.save(ChangePasswordActivity.this,"pwd",value);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                // Transport failures go to the shared error handler instead of the server message
                // path.
                Utils.handleHttpError(ChangePasswordActivity.this);
            }
        });
    }

    /** 获取验证码 */
    private void getMessage() {
        Map<String, String> jsonObject = new HashMap<>();
        // The number is read from the "mobile" preference, not from an input field; when nothing
        // is saved the method sends nothing and shows no message.
        String username = SharedPreferencesTools.get(this, "mobile");
        if (!StringUtils.isEmpty(username)){
            jsonObject.put("mobile", username);
            jsonObject.put("noteType", "2");
            Map<String,String> head = new HashMap<>();
            // Only the business id is sent as a header here, while the password change also sends
            // store id and access token.
            head.put("storeBusinessId",UserUtils.getInstance().getUserBean().getStoreBusinessId());
            MyAsyncHttp.post(MyUrlUtil.STOREGETNOTE, jsonObject,head, sign, new JsonCallback() {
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
                            // The countdown on the code label starts only after the server reports
                            // success.
                            TimeUtils timeUtils = new TimeUtils(getCodeTv, "获取验证码");
                            timeUtils.runTimer();
                        }
                        Utils.showTextToast(ChangePasswordActivity.this, response.getString("message"));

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

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }
}

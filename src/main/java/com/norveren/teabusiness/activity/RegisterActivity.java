/*
 * Registers a new account from a phone number, an SMS code and a password. A single text watcher
 * keeps the register button disabled until all three fields hold text. Tapping the send-message
 * view requests a code and starts a countdown on that view once the server accepts. Registering
 * checks the phone format and refuses a password that StringUtils.AllNum accepts, then posts the
 * form with device and client headers. On success it stores the returned user, saves the mobile
 * number and password in shared preferences, opens MainActivity, sets result 100, starts the chat
 * login and closes.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "RegisterActivity";
    /**
     * Both the code request and the register request are posted under this sign, and onDestroy
     * passes it to stopHttpBySign.
     */
    private final int sign = 1000;
    private TextView sendMessageTv;
    private EditTextWithDel registerPagePhoneEt, registerPageCodeEt, registerPagePasswordEt;
    private Button registerPageSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTAG(TAG);
        initView();

    }

    private void initView() {
        registerPagePhoneEt = (EditTextWithDel) findViewById(R.id.register_page_phone_et);
        registerPageCodeEt = (EditTextWithDel) findViewById(R.id.register_page_code_et);
        sendMessageTv = (TextView) findViewById(R.id.send_message_tv);
        registerPagePasswordEt = (EditTextWithDel) findViewById(R.id.register_page_password_et);
        registerPageSendBtn = (Button) findViewById(R.id.register_page_send_btn);

        sendMessageTv.setOnClickListener(this);
        registerPageSendBtn.setOnClickListener(this);

        // The button starts disabled, and only check(), run by the watcher, turns it on.
        registerPageSendBtn.setEnabled(false);
        // One watcher is shared by all three fields, so a change in any of them re-evaluates all
        // three through check().
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        registerPagePhoneEt.addTextChangedListener(watcher);
        registerPageCodeEt.addTextChangedListener(watcher);
        registerPagePasswordEt.addTextChangedListener(watcher);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_message_tv:
                // Requesting a code only checks that the phone field is not empty; its format is
                // checked only when registering.
                if (StringUtils.isEmpty(registerPagePhoneEt.getText().toString())) {
                    Utils.showTextToast(this, "请输入手机号");
                } else {
                    getMessage();
                }
                break;
            case R.id.register_page_send_btn:
                // The checks run in order: phone format first, then the password, which is refused
                // when StringUtils.AllNum reports true, matching the toast that it cannot be all
                // digits.
                if (!StringUtils.isPhone(registerPagePhoneEt.getText().toString())) {
                    Utils.showTextToast(this, "请输入正确手机号");
                } else if (StringUtils.AllNum(registerPagePasswordEt.getText().toString())) {
                    Utils.showTextToast(this, "密码不能为纯数字");
                } else {
                    doStoreRegist();
                }
                break;
        }
    }

    private void check() {
        // Only emptiness is tested here; the code field gets no further check on this screen.
        if (!StringUtils.isEmpty(registerPagePhoneEt.getText().toString()) && !StringUtils.isEmpty(registerPagePasswordEt.getText().toString()) &&
                !StringUtils.isEmpty(registerPageCodeEt.getText().toString())) {
            registerPageSendBtn.setEnabled(true);
        } else {
            registerPageSendBtn.setEnabled(false);
        }
    }

    private void getMessage() {
        Map<String, String> jsonObject = new HashMap<>();
        jsonObject.put("mobile", registerPagePhoneEt.getText().toString());
        jsonObject.put("noteType", "1");
        // This overload takes no header map, unlike the register request, which sends client
        // version and OS headers.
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
                    if (response.getBoolean("status")) {
                        // The countdown on the send view starts only when the server accepts the
                        // request, so a failed request leaves the view ready to tap again.
                        TimeUtils timeUtils = new TimeUtils(sendMessageTv, "发送短信");
                        timeUtils.runTimer();
                    }
                    Utils.showTextToast(RegisterActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                // Network errors here are only logged, so the user sees the progress dialog close
                // without a toast.
                LogUtil.e(e.toString());
            }
        });
    }

    private void doStoreRegist() {
        Map<String, String> jsonObject = new HashMap<>();
        // mobile and pwd are final so the callback can save exactly the values that were sent,
        // even if the fields change meanwhile.
        final String mobile = registerPagePhoneEt.getText().toString();
        jsonObject.put("mobile", mobile);
        final String pwd = registerPagePasswordEt.getText().toString();
        jsonObject.put("password", pwd);
        // equipmentNo carries this device's JPush registration ID.
        jsonObject.put("equipmentNo", JPushInterface.getRegistrationID(this));
        jsonObject.put("noteCheck",registerPageCodeEt.getText().toString());
        Map<String,String> headMap = new HashMap<>();
        headMap.put("clientVersion", Utils.getVersion(this));
        headMap.put("clientOs", "Android");
        MyAsyncHttp.post(MyUrlUtil.DOSTOREREGIST, jsonObject,headMap, sign, new JsonCallback() {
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
                    // The message is toasted before the status check, so it appears whether or not
                    // registration succeeded.
                    Utils.showTextToast(RegisterActivity.this, response.getString("message"));
                    if (status) {
                        // The user bean must be filled before loginHXCustomer, which reads its
                        // store business id and access token.
                        UserUtils.getInstance().handleJsonToBean(response);
                        SharedPreferencesTools.save(RegisterActivity.this, "mobile", mobile);
                        SharedPreferencesTools.save(RegisterActivity.this, "pwd", pwd);
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        // Result code 100 is handed back to whichever screen started this one for
                        // a result.
                        setResult(100);
                        // The chat login runs asynchronously and finish() does not wait for it;
                        // its callbacks only write to the log.
                        loginHXCustomer();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                LogUtil.e(e.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    private void loginHXCustomer() {
        try {
            // The chat account id is the store business id, and its password is the access token
            // from the freshly stored user bean.
            EMClient.getInstance().login(UserUtils.getInstance().getUserBean().getStoreBusinessId(),
                    UserUtils.getInstance().getUserBean().getAccessToken(), new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "登陆成功");
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            Log.d(TAG, "登录失败");
                        }
                    });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}

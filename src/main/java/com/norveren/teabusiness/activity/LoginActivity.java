/*
 * Signs a store account in with phone number and password, then logs the same account into the
 * Hyphenate chat client. onClick validates the fields locally before login posts them with the
 * JPush registration id and client headers. A true status stores the credentials, fills UserUtils
 * from the response and starts the chat login from that user data. A flag extra of isWel makes a
 * successful login open MainActivity. A result code 100 from RegisterActivity closes this screen.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;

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
import com.norveren.teabusiness.tools.user.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithDel loginPagePhoneEt;
    private EditTextWithDel loginPagePasswordEt;
    private Button loginPageLogin;
    private Button loginPageRegister;
    private Button loginPageForget;

    /**
     * Read from the launching intent's extras. getExtras() returns null when none were sent, and
     * the NullPointerException that follows is swallowed, so flag stays null.
     */
    private  String flag;

    private static final String TAG = "LoginActivity";
    private final int REGFLAG = 1;
    /**
     * Tag for the login request, used by onDestroy to stop it.
     */
    private final int sign = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setTAG(TAG);

        try {
            flag = getIntent().getExtras().getString("flag");
        }catch (NullPointerException e){
        }
    }

    private void initView() {
        loginPagePhoneEt = (EditTextWithDel) findViewById(R.id.login_page_phone_et);
        loginPagePasswordEt = (EditTextWithDel) findViewById(R.id.login_page_password_et);
        loginPageLogin = (Button) findViewById(R.id.login_page_login);
        loginPageRegister = (Button) findViewById(R.id.login_page_register);
        loginPageForget = (Button) findViewById(R.id.login_page_forget);
        loginPageLogin.setOnClickListener(this);
        loginPageRegister.setOnClickListener(this);
        loginPageForget.setOnClickListener(this);
        // Limits typed characters to those in the login_only_can_input string resource;
        // getInputType reports TYPE_TEXT_VARIATION_PASSWORD to the keyboard.
        loginPagePhoneEt.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return getStringData(R.string.login_only_can_input).toCharArray();
            }
        });
    }

    public String getStringData(int stringId){
        return getResources().getString(stringId);
    }


    @Override
    public void onClick(View v) {
        // A fresh intent is built for each tap; only the register and forget branches use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_page_login:
                // Empty fields return silently with no toast. A badly formatted phone number and
                // an all-digit password are rejected with a message before any request is sent.
                if (StringUtils.isEmpty(loginPagePhoneEt.getText().toString()) || StringUtils.isEmpty(loginPagePasswordEt.getText().toString())) {
                    return;
                }
                if (!StringUtils.isPhone(loginPagePhoneEt.getText().toString())) {
                    Utils.showTextToast(LoginActivity.this,
                            "请输入正确手机号");
                    return;
                }
                if (StringUtils.AllNum(loginPagePasswordEt.getText().toString())) {
                    Utils.showTextToast(this, "密码不能为纯数字");
                    return;
                }
                login();
                break;
            case R.id.login_page_register:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                // Started for a result so onActivityResult can close this screen when registration
                // reports code 100.
                startActivityForResult(intent, REGFLAG);
                break;
            case R.id.login_page_forget:
                intent.setClass(LoginActivity.this, ForgetPassActivity.class);
                startActivity(intent);
                break;
        }
    }


    public void login() {
        Map<String, String> params = new HashMap<>();
        final String name = loginPagePhoneEt.getText().toString();
        final String pwd = loginPagePasswordEt.getText().toString();
        params.put("account", name);
        params.put("password", pwd);
        params.put("isOpenidType", "1");
        // equipmentNo carries this device's JPush registration id.
        params.put("equipmentNo", JPushInterface.getRegistrationID(this));
        Map<String, String> headers = new HashMap<>();
        headers.put("clientVersion", Utils.getVersion(this));
        headers.put("clientOs", "Android");
        // Posted under sign so onDestroy can stop it. onBefore and onAfter show and remove the
        // progress dialog around the request.
        MyAsyncHttp.post(MyUrlUtil.STORELOGIN, params, headers, sign, new JsonCallback() {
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
                // the response carries the access token, so only the message is logged
                LogUtil.i("login:" + response.optString("message"));
                try {
                    final boolean status = response.getBoolean("status");
                    // The server message is shown whether status is true or false.
                    Utils.showTextToast(LoginActivity.this, response.getString("message"));
                    if (status) {
                        SharedPreferencesTools.save(LoginActivity.this, "mobile", name);
                        SharedPreferencesTools.save(LoginActivity.this, "pwd", pwd);
                        // Must run before loginHXCustomer, which reads the store business id and
                        // access token from the bean filled here.
                        UserUtils.getInstance().handleJsonToBean(response);
                        if( "isWel".equals(flag) ){
                            Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                            startActivity(intent);
                        }
                        loginHXCustomer();
                        // Without the isWel flag this screen just closes, returning to whatever
                        // started it.
                        finish();
                    }

                } catch (JSONException e) {
                    // A missing status or message field lands here, and the success steps are
                    // skipped.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Exception e, int id) {
                Utils.showTextToast(LoginActivity.this, "网络出现问题");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from the registration screen closes the login screen as well.
        if (requestCode == REGFLAG && resultCode == 100) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    private void loginHXCustomer() {
        try {
            // The chat account uses the store business id as user name and the access token as
            // password; the outcome is only logged.
            EMClient.getInstance().login(UserUtils.getInstance().getUserBean().getStoreBusinessId(), UserUtils.getInstance().getUserBean().getAccessToken(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.d("RegisterActivity", "登陆成功");
                }

                @Override
                public void onError(int i, String s) {
                    Log.d("RegisterActivity", "登录失败");
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } catch (NullPointerException e) {
            // A NullPointerException from the user bean lookup is printed and ignored, so login()
            // still reaches finish afterwards.
            e.printStackTrace();
        }
    }
}

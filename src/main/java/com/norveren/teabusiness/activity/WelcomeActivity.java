/*
 * Splash screen that logs the user in again with the mobile number and password stored in
 * SharedPreferences. If either value is missing, or the login fails in any way, it opens
 * LoginActivity with flag "isWel" and closes. On success it caches the user, starts a roughly
 * three-second delay that ends by opening MainActivity, and logs into the Hyphenate chat client at
 * the same time. onDestroy cancels both the HTTP request and the delay task.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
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

public class WelcomeActivity extends BaseActivity{
    private static final String TAG = "WelcomeActivity";
    /**
     * Tag used to cancel the login request in onDestroy.
     */
    private final int sign = 1000;
    private WelcomeTask welcomeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setTAG(TAG);
        autoLogin();
    }

    private void autoLogin() {
        /**
         *自动登录。
         * 判断是否存在本地用户名和密码
         * 存在的话就自动登录
         * 不存在就跳转登录界面
         * */
        String mobile = SharedPreferencesTools.get(WelcomeActivity.this,"mobile");
        String pwd = SharedPreferencesTools.get(WelcomeActivity.this,"pwd");

        if(StringUtils.isEmpty(mobile)||StringUtils.isEmpty(pwd)){
            handleError();
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("account",mobile);
            map.put("password",pwd);
            // The JPush registration ID is sent as the equipment number along with the
            // credentials.
            map.put("isOpenidType","1");
            map.put("equipmentNo", JPushInterface.getRegistrationID(this));

            Map<String,String> header = new HashMap<>();
            // App version and OS travel as headers, not as form fields.
            header.put("clientVersion",Utils.getVersion(this));
            header.put("clientOs","Android");
            login(map,header,sign);
        }
    }

    public void login(Map<String, String> map, Map<String, String> header, final int sign) {
        MyAsyncHttp.post(MyUrlUtil.STORELOGIN,map,header,sign,new JsonCallback(){
            @Override
            public void onBefore(int sign) {

            }

            @Override
            public void onAfter(int sign) {

            }

            @Override
            public void onResponse(JSONObject response,int sign) {
                LogUtil.i("login:" + response.toString());
                try{
                    boolean status = response.getBoolean("status");
                    if(status){
                        // Must run before loginHXCustomer, which reads the cached user bean for
                        // its chat credentials.
                        UserUtils.getInstance().handleJsonToBean(response);// 缓存用户信息

                        welcomeTask = new WelcomeTask();
                        // An argument of 0 gives the full three one-second waits before
                        // MainActivity opens.
                        welcomeTask.execute(0);
                        loginHXCustomer();
                    }else{
                        handleError();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    handleError();
                }
            }
            @Override
            public void onError(Exception e, int sign) {
                handleError();
            }
        });
    }

    /**
     * Shared failure path for missing credentials, a false status, bad JSON and network errors.
     */
    private void handleError(){
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "isWel");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
        if (welcomeTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so MainActivity is not opened after this
            // screen is gone.
            welcomeTask.cancel(true);
        }
    }

    private class WelcomeTask extends AsyncTask<Integer, Void, Void>{
        @Override
        protected Void doInBackground(Integer... params) {
            // The loop counts j down from 3 to the given value and sleeps one second per step; for
            // example time = 0 gives three sleeps (about 3 s) and time = 2 gives one.
            int time = params[0];
            int j = 3;
            while(j > time) {
                j--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * 环信客户自动登录
     * */
    private void loginHXCustomer(){
        try {
            // The store business ID is the chat user name and the access token is the password;
            // both callbacks only log the result.
            EMClient.getInstance().login(UserUtils.getInstance().getUserBean().getStoreBusinessId(), UserUtils.getInstance().getUserBean().getAccessToken(), new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    Log.d("RegisterActivity", "登陆成功");
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    Log.d("RegisterActivity", "登录失败");
                }
            });
        }catch (NullPointerException e){
            // A missing user bean or store data raises a NullPointerException here, which is only
            // logged, so the splash flow still goes on to MainActivity.
            e.printStackTrace();
        }
    }
}

/*
 * Screen that binds a phone number to the logged-in store account using an SMS code. The code text
 * view requests a code for the entered number, and on success hands that view to TimeUtils and
 * starts its timer. The confirm button posts the number and code, with the store id, access token
 * and store business id from UserUtils as headers. On a true status the number is saved to shared
 * preferences under "mobile" and the in-memory user is marked bound. Both requests share one sign,
 * which onDestroy cancels.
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
import com.norveren.teabusiness.tools.user.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BandPhoneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BandPhoneActivity";
    /**
     * Tag for both requests so onDestroy can stop them together.
     */
    private final int sign = 10004;
    private EditTextWithDel bandPhoneEt;
    private TextView getCodeTv;
    private EditTextWithDel bandCodeEt;
    private Button sureBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_phone);
        setTAG(TAG);
        initView();
    }

    private void initView() {
        bandPhoneEt = (EditTextWithDel) findViewById(R.id.band_phone_et);
        getCodeTv = (TextView) findViewById(R.id.get_code_tv);
        bandCodeEt = (EditTextWithDel) findViewById(R.id.band_code_et);
        getCodeTv.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_tv:
                // Only an exact empty string is rejected here, while submit uses
                // StringUtils.isEmpty; the number's format is not checked before the request.
                if (bandPhoneEt.getText().toString().equals("")) {
                    Utils.showTextToast(this, "手机号不能为空");
                } else
                    getMessage();
                break;
            case R.id.sure_btn:
                // Each check returns early, so only the first missing field's toast appears and
                // nothing is posted.
                if (StringUtils.isEmpty(bandPhoneEt.getText().toString())) {
                    Utils.showTextToast(this, "手机号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(bandCodeEt.getText().toString())) {
                    Utils.showTextToast(this, "请输入正确验证码");
                    return;
                }
                postBandPhone();
                break;
        }
    }

    private void postBandPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("noteCheck", bandCodeEt.getText().toString());
        // Captured as a final local so the saved number is the one that was sent, even if the
        // field is edited before the response arrives.
        final String phoneStr = bandPhoneEt.getText().toString();
        params.put("mobile", phoneStr);
        Map<String, String> head = new HashMap<>();
        // Identity values go in request headers rather than the body, and all three come from the
        // current user bean.
        head.put("storeId", UserUtils.getInstance().getUserBean().getStoreId());
        head.put("accessToken", UserUtils.getInstance().getUserBean().getAccessToken());
        head.put("storeBusinessId",UserUtils.getInstance().getUserBean().getStoreBusinessId());
        MyAsyncHttp.post(MyUrlUtil.BAND_PHONE, params, head, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(BandPhoneActivity.this.getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        // The local copy and the binding flag are updated only after the server
                        // reports success.
                        SharedPreferencesTools.save(BandPhoneActivity.this, "mobile", phoneStr);
                        UserUtils.getInstance().getUserBean().setIsBinding(1);
                    }
                    // The server's message is shown whether the binding succeeded or not.
                    Utils.showTextToast(BandPhoneActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(BandPhoneActivity.this);
            }
        });
    }

    private void getMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", bandPhoneEt.getText().toString());
        // Unlike the bind request, this one sends no identity headers.
        params.put("noteType", "3");
        MyAsyncHttp.post(MyUrlUtil.STOREGETNOTE, params, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(BandPhoneActivity.this.getFragmentManager());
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
                        // The timer starts only after the server reports that the code was sent.
                        TimeUtils timeUtils = new TimeUtils(getCodeTv, "发送短信");
                        timeUtils.runTimer();
                    }
                    Utils.showTextToast(BandPhoneActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                // Failures are only logged here and the user sees no message, unlike
                // postBandPhone, which calls handleHttpError.
                LogUtil.e(e.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending code or bind request still tagged with this sign.
        MyAsyncHttp.stopHttpBySign(sign);
    }
}

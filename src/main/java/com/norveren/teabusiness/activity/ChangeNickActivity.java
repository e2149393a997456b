/*
 * Screen that edits the logged-in user's nickname. onCreate fills the field from the cached user
 * bean. The save button rejects an empty entry; otherwise it posts the new name with the store id,
 * business id and access token as headers. On a true status the cached bean takes the new name and
 * the screen closes, and the server message is toasted in both cases; onDestroy cancels requests
 * tagged with this screen's request code.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */

public class ChangeNickActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ChangeNickActivity";
    /** 请求码 */
    private final int sign = 10003;
    private EditTextWithDel changeNikeEt;
    private Button saveBtn;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick);
        setTAG(TAG);
         initView();
         // Must run after initView, since changeNikeEt is null until then; the field starts with
         // the cached name so the user edits it instead of retyping.
         changeNikeEt.setText(UserUtils.getInstance().getUserBean().getNickName());
    }

    /**
     * 初始化
     */
    private void initView() {
        changeNikeEt = (EditTextWithDel) findViewById(R.id.change_nike_et);
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
             case R.id.save_btn:
                 // Only the exact empty string is rejected; a name made only of spaces passes this
                 // check and is sent.
                 if (changeNikeEt.getText().toString().equals("")){
                     Utils.showTextToast(this,"昵称不能为空");
                 }else {
                     postChangeNickName();
                 }

                 break;
        }
    }

    /** 提交更改后的昵称 */
    private void postChangeNickName() {
        Map<String, String> bodyMap = new HashMap<>();
        // Kept final so onResponse stores exactly the text that was sent, even if the field is
        // edited while the request is in flight.
        final String value = changeNikeEt.getText().toString();
        bodyMap.put("nickName",value);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("storeId",UserUtils.getInstance().getUserBean().getStoreId());
        headMap.put("storeBusinessId",UserUtils.getInstance().getUserBean().getStoreBusinessId());
        headMap.put("accessToken",UserUtils.getInstance().getUserBean().getAccessToken());
        MyAsyncHttp.post(MyUrlUtil.CHANGE_NICK_NAME,bodyMap,headMap,sign,new JsonCallback() {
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
                    if (status){
                        // The in-memory user bean is updated only after the server confirms, so
                        // later reads through UserUtils see the new name.
                        UserUtils.getInstance().getUserBean().setNickName(value);
                        finish();
                    }
                    // Runs for both outcomes, showing whatever message text the server returned.
                    Utils.showTextToast(ChangeNickActivity.this,response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.showTextToast(ChangeNickActivity.this,"修改昵称失败");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with sign so its callbacks do not touch this closed
        // screen.
        MyAsyncHttp.stopHttpBySign(sign);
    }
}

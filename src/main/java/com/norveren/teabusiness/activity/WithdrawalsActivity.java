/*
 * Withdrawal form: the user enters the payee name, card number, amount and opening branch, and
 * picks the bank on ChoiceBankActivity. withdrawals checks that all five fields are filled, then
 * posts them to INSERTSTOREDEPOSITINFO. The server message is always shown, and the screen closes
 * only when status is true.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提款
 */
public class WithdrawalsActivity extends BaseActivity {
    private static final String TAG = "WithdrawalsActivity";
    private EditTextWithDel edtCardName;//提款人姓名
    private EditTextWithDel edtCard;//卡号
    private EditTextWithDel edtWithdrawals;//提款金额
    private EditTextWithDel edtOpenBank;//开户行
    private TextView txtCardBank;//提款银行
    /**
     * Tag used to cancel the withdrawal request in onDestroy.
     */
    private int sign = 1000;
    /**
     * Request code for the bank picker, checked again in onActivityResult.
     */
    private int bankflag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        setTAG(TAG);
        initView();
    }

    private void initView() {
        edtCardName = (EditTextWithDel)findViewById(R.id.edtCardName);
        edtCard = (EditTextWithDel)findViewById(R.id.edtCard);
        edtWithdrawals = (EditTextWithDel)findViewById(R.id.edtWithdrawals);
        edtOpenBank = (EditTextWithDel)findViewById(R.id.edtOpenBank);
        txtCardBank = (TextView)findViewById(R.id.txtCardBank);
        // The bank is picked on another screen instead of typed, so txtCardBank is only filled
        // through onActivityResult.
        txtCardBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalsActivity.this,ChoiceBankActivity.class);
                startActivityForResult(intent,bankflag);
            }
        });
        // The hint shows the store balance from the cached user bean, so that bean and its store
        // must already be loaded.
        edtWithdrawals.setHint("可提取金额："+UserUtils.getInstance().getUserBean().getStore().getBlance());
    }
    private boolean check(){
        boolean isone;
        // Only checks that each field is non-empty; the amount is not parsed or compared against
        // the balance here.
        if(StringUtils.isEmpty(edtCardName.getText().toString())||StringUtils.isEmpty(edtCard.getText().toString())
                ||StringUtils.isEmpty(edtWithdrawals.getText().toString())||StringUtils.isEmpty(txtCardBank.getText().toString())||
                StringUtils.isEmpty(edtOpenBank.getText().toString())){
            Utils.showTextToast(this,"请输入所有选项");
            isone = false;

        }else{
            isone = true;
        }
        return isone;
    }
    /**
     * Takes a View so it can serve as a click handler; nothing is sent unless check passes.
     */
    public void withdrawals(View view){
        if(check()){
            insertStoreDepositInfo();
        }
    }
    private void insertStoreDepositInfo(){
        Map<String,String> map = new HashMap<>();
        // All values are sent as the raw text in the fields.
        map.put("money",edtWithdrawals.getText().toString());
        map.put("bankName",txtCardBank.getText().toString());
        map.put("applyName",edtCardName.getText().toString());
        map.put("accountdeposit",edtCard.getText().toString());
        map.put("openBank",edtOpenBank.getText().toString());

        MyAsyncHttp.post(MyUrlUtil.INSERTSTOREDEPOSITINFO,map,true,sign,new JsonCallback(){
            @Override
            public void onBefore(int sign) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int sign) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response,int sign) {
                try {
                    // The message is read before status, so it is shown on both success and
                    // failure; if it is missing, the JSONException skips the status check and the
                    // screen stays open.
                    String message = response.getString("message");
                    Toast.makeText(WithdrawalsActivity.this, message, Toast.LENGTH_LONG).show();
                    boolean status = response.getBoolean("status");
                    if(status){
                        WithdrawalsActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Exception e, int sign) {
                // On a network error only the dialog is removed; the form stays filled so the user
                // can try again.
                Utils.removeLoadingProgressDialog();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a withdrawal request still in flight when the screen closes.
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must return result code 100 with a "bank" extra; any other result leaves the
        // bank text unchanged.
        if(requestCode == bankflag&&resultCode == 100){
            txtCardBank.setText(data.getExtras().getString("bank"));
        }
    }
}

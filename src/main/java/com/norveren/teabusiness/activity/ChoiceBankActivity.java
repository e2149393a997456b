/*
 * Shows the bank cards fetched from the server and returns the bank name of the tapped one to the
 * launching screen. onCreate binds the adapter to the same list object that the http callback
 * later fills, so new cards appear once the adapter is notified. The request starts at the end of
 * onCreate and is cancelled in onDestroy through the shared sign value. Tapping a row puts its
 * bank name under the "bank" key in the launching intent, sets result code 100 and finishes.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.BankCard;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行卡
 */
public class ChoiceBankActivity extends BaseActivity {
    private final static String TAG = "ChoiceBankActivity";
    /**
     * 显示listview
     */
    private ListView mainList;
    //开启http请求的标志
    int sign = 1000;
    /**
     * 简单列表(用集合保存)
     */
    private List<BankCard> mList;
    /**
     * adapter.
     */
    BankAdapter bankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_bank);
        setTAG(TAG);
        mainList = (ListView) findViewById(R.id.mainList);
        mList = new ArrayList<>();
        // The adapter keeps a reference to mList rather than a copy, so cards the response adds to
        // mList show up after notifyDataSetChanged.
        bankAdapter = new BankAdapter(this, mList);
        mainList.setAdapter(bankAdapter);
        //列表选项单击监听器
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                //将选中的银行名称返回给上一个页面
                bundle.putString("bank", mList.get(position).getBankName());
                // The extras are added to the intent that launched this screen, and that intent is
                // sent back, so the caller must check code 100 and read the "bank" extra.
                setResult(100, getIntent().putExtras(bundle));
                finish();
            }
        });
        findBankCard();
    }

    /**
     * 查询银行卡列表的http请求
     */
    private void findBankCard() {
        MyAsyncHttp.post(MyUrlUtil.FINDBANKCARD, null, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                // A progress dialog is shown for the duration of the request and removed in
                // onAfter.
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
                    // The server message is toasted whether or not status is true; if "message" is
                    // missing, getString throws and the cards are never parsed.
                    Utils.showTextToast(ChoiceBankActivity.this, response.getString("message"));
                    // When status is false, mList stays empty and the list shows nothing.
                    if (response.getBoolean("status")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        /**
                         * 将每个item转化成实体类，然后保存到list中
                         */
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Gson maps each array element onto a BankCard by its field names.
                            BankCard bankCard = new Gson().fromJson(jsonObject.toString(), BankCard.class);
                            mList.add(bankCard);
                            // The adapter is notified once per added card, for example three times
                            // for a three-card response.
                            bankAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ChoiceBankActivity.this);
            }
        });
    }

    /**
     * 停止http
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    /**
     * 选择银行适配器
     */
    private class BankAdapter extends BaseAdapter {
        List<BankCard> list;
        LayoutInflater layoutInflater;

        public BankAdapter(Context context, List<BankCard> list) {
            this.list = list;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // On a recycled row this fresh holder is replaced by the one stored in the tag, so
            // findViewById runs only when a row view is first inflated.
            MyViewHolder myViewHolder = new MyViewHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.bank_item_layout, parent, false);
                myViewHolder.txtBankName = (TextView) convertView.findViewById(R.id.txtBankName);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            myViewHolder.txtBankName.setText(list.get(position).getBankName());
            return convertView;
        }

        class MyViewHolder {
            private TextView txtBankName;
        }
    }
}

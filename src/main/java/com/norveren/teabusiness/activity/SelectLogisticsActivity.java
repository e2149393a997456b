/*
 * Fetches the list of express companies from the server and shows it in a list where tapping a row
 * toggles that row's checkbox. onCreate creates the adapter, starts the asynchronous fetch and
 * attaches the adapter, and a successful response later fills it through setmDatas. The adapter
 * reports a chosen entry through getLogistics, which is relayed to the static listener set by
 * setLogisticsInterfaces, and reports isOk(true) to close the screen. Callers must set the
 * listener before a choice is made, because the relay reads the static field directly.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.SelectLogisticAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AllExpressageBean;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectLogisticsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SelectLogisticsActivity";
    private MaxListView selectLogisticsLv;

    private SelectLogisticAdapter logisticAdapter;
    /**
     * Static, so it is not tied to one instance; whoever opens this screen sets it beforehand
     * through setLogisticsInterfaces.
     */
    private static logisticsInterface logisticsInterfaces;
    /**
     * Request tag given to the fetch and again to stopHttpBySign in onDestroy, so both calls refer
     * to the same request.
     */
    private final int sign = 10015;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_logistics);
        setTAG(TAG);
        initView();
        logisticAdapter = new SelectLogisticAdapter(this);
        // The fetch is asynchronous, so the adapter is attached while still empty and filled later
        // from onResponse.
        postGetExpressage();
        selectLogisticsLv.setAdapter(logisticAdapter);
        selectLogisticsLv.setOnItemClickListener(this);
        logisticAdapter.setAnInterface(new SelectLogisticAdapter.getLogisticsInterface() {
            @Override
            public void getLogistics(AllExpressageBean.DataBean data) {
                // Passes the adapter's chosen entry straight to the caller's listener; the screen
                // itself keeps no record of the choice.
                logisticsInterfaces.get(data);
            }

            @Override
            public void isOk(boolean b) {
                if (b) {
                   finish();
                }
            }
        });
    }

    private void initView() {
        selectLogisticsLv = (MaxListView) findViewById(R.id.select_logistics_lv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Depends on the adapter storing a ThisViewHolder as each row's tag; tapping anywhere on
        // the row then acts like tapping its checkbox.
        SelectLogisticAdapter.ThisViewHolder Holder = (SelectLogisticAdapter.ThisViewHolder) view.getTag();

        Holder.checkBox.toggle(); // 在每次获取点击的item时改变checkbox的状态
    }

    private void postGetExpressage() {
        MyAsyncHttp.post(MyUrlUtil.FIND_ALL_EXPRESSAGE, null, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int i) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int i) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                try {

                    // Only a true status is parsed; a false status leaves the list as it was, and
                    // a missing key throws JSONException, which is caught below.
                    if (response.getBoolean("status")) {
                        AllExpressageBean bean = new Gson().fromJson(response.toString(),
                                AllExpressageBean.class);
                        // A new list receives copies of the parsed entries, so the adapter does
                        // not hold the bean's own list.
                        List<AllExpressageBean.DataBean> datas = new ArrayList<>();
                        datas.clear();
                        datas.addAll(bean.getData());
                        logisticAdapter.setmDatas(datas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int i) {

            }
        });
    }

    public static void setLogisticsInterfaces(logisticsInterface l) {
        logisticsInterfaces = l;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same tag used for the fetch when the screen is destroyed.
        MyAsyncHttp.stopHttpBySign(sign);
    }

    /**
     * Contract for the opener: receives the single DataBean that the adapter reports as chosen.
     */
    public interface logisticsInterface{
        void get(AllExpressageBean.DataBean data);
    }
}

/*
 * Lets the user pick a goods category from a list loaded from the server and hands it back through
 * a static callback when the confirm button is pressed. The adapter reports each selection through
 * GetSelect, which overwrites dataBeans, and tapping a row toggles the checkbox held in that row's
 * view holder. setSendInterfaces has to be called before the confirm button is used, because
 * onClick calls the static field directly. The category request is cancelled in onDestroy with the
 * same sign.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.ClassifyToAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.GoodsTypeListBean;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */

public class ClassifyToActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static String TAG = "ClassifyToActivity";
    private ClassifyToAdapter adapter;
    private MaxListView classifyToLv;
    private Button sureBtn;
    /**
     * Static, so the caller can set it before this activity exists; the callback stays in place
     * after the screen closes.
     */
    private static sendInterface sendInterfaces;
    private final  int sign =10006;
    /**
     * Starts as an empty DataBean, so confirming without a selection sends this default object
     * instead of null.
     */
    private GoodsTypeListBean.DataBean dataBeans =new GoodsTypeListBean.DataBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_to);
        setTAG(TAG);
        initView();
        adapter = new ClassifyToAdapter(this);
        // Each selection the adapter reports replaces the previous one, so only the last reported
        // entry is sent.
        adapter.setGetSelect(new ClassifyToAdapter.GetSelect() {
            @Override
            public void getName(GoodsTypeListBean.DataBean dataBean) {
                //保存适配器中选中的分类条目
               dataBeans = dataBean;
            }
        });
        postGetSystemClass();
    }

    private void postGetSystemClass() {
        MyAsyncHttp.post(MyUrlUtil.SYSTEM_CLASS, null, true, sign, new JsonCallback() {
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
                    if (response.getBoolean("status")) {
                        // The whole response is parsed by Gson into GoodsTypeListBean, and its
                        // data is copied into a new list for the adapter.
                        GoodsTypeListBean bean = new Gson().fromJson(response.toString(), GoodsTypeListBean.class);
                        List<GoodsTypeListBean.DataBean> list = new ArrayList<>();
                        list.addAll(bean.getData());
                        adapter.setItemData(list);
                        // The adapter is attached to the list only here, so when status is false
                        // or parsing fails the list stays without an adapter.
                        classifyToLv.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ClassifyToActivity.this);
            }
        });
    }


    /**
     * 初始化控件
     */
    private void initView() {
        classifyToLv = (MaxListView) findViewById(R.id.classify_to_lv);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
        classifyToLv.setOnItemClickListener(this);
    }

    /**
     * 点击事件的接收者
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                // The currently held entry is passed back before the screen closes.
                sendInterfaces.send(dataBeans);
                finish();
                break;
        }
    }

    /**
     * 列表的item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the row's tag being the ClassToViewHolder that ClassifyToAdapter stores on
        // each row view.
        ClassifyToAdapter.ClassToViewHolder goodManageViewHolder = (ClassifyToAdapter.ClassToViewHolder) view.getTag();
        goodManageViewHolder.checkBox.toggle();
    }

    public static void setSendInterfaces(sendInterface si) {
        sendInterfaces = si;
    }

    /**
     * 页面销毁时停止网络请求
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    /**
     * 点击确定按钮的回调,发送选中的分类条目
     */
    public interface sendInterface {
        void send(GoodsTypeListBean.DataBean dataBean);
    }
}

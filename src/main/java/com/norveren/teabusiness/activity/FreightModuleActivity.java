/*
 * Lists the saved freight templates, reloading them from FIND_FREIGHT each time the page resumes.
 * The intent's type, 0 when absent, is given to the adapter and also controls item clicks. With
 * type 1, a click opens AddFreightModuleActivity in type 2 with the chosen entry, while the add
 * button opens it with type 1. The adapter's callback either closes the page or hands a chosen
 * template to the static mFreightModule, which a caller registers through setFreightModule.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.FreightModuleAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.FreightModuleListBean;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运费模板列表
 */

public class FreightModuleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "FreightModuleActivity";
    private ListView freightModuleLv;
    private ImageView emptyImg;
    private Button addFreightBtn;
    private FreightModuleAdapter adapter;

    private int type;
    /**
     * Mirrors the adapter's contents, so a list position in onItemClick indexes the same entry
     * here.
     */
    List<FreightModuleListBean.DataBean> data = new ArrayList<>();
    /**
     * Static, so the listener is shared by every instance of this page and stays set after the
     * page is destroyed, until setFreightModule replaces it.
     */
    private static FreightModule mFreightModule;
    private final int sign = 10012;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_module);
        setTAG(TAG);
        initView();
        try {
            // getIntExtra returns 0 when the extra is absent; the catch applies only if
            // getIntent() itself returns null.
            type = getIntent().getIntExtra("type", 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The image is shown while the list is empty, for example before the first response
        // arrives.
        freightModuleLv.setEmptyView(emptyImg);
        //添加适配器
        adapter = new FreightModuleAdapter(this);
        adapter.setType(type);
        freightModuleLv.setAdapter(adapter);
        adapter.setAnInterface(new FreightModuleAdapter.finishInterface() {
            @Override
            public void isFinish(boolean isFinish) {
                if (isFinish) {
                    //结束当前界面
                    finish();
                }
            }

            @Override
            public void getFreightModule(FreightModuleListBean.DataBean dataBeen) {
                //回调选中的模板
                if (mFreightModule != null) {
                    mFreightModule.choiceModule(dataBeen);
                }
            }
        });
        freightModuleLv.setOnItemClickListener(this);
    }

    private void initView() {
        freightModuleLv = (ListView) findViewById(R.id.freight_module_lv);
        emptyImg = (ImageView) findViewById(R.id.txtEmpty);
        addFreightBtn = (Button) findViewById(R.id.add_freight_btn);
        addFreightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加模板
            case R.id.add_freight_btn:
                Intent intent = new Intent();
                intent.setClass(FreightModuleActivity.this, AddFreightModuleActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击跳转详情
        if (type == 1) {
            Bundle bundle = new Bundle();
            // position indexes data, which holds the last loaded list.
            bundle.putSerializable("this.bean", data.get(position));
            bundle.putInt("type", 2);
            Intent intent = new Intent();
            intent.setClass(FreightModuleActivity.this, AddFreightModuleActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so edits made on the add or edit page show up on return.
        postGetModule();
    }

    /**
     * 获取模板列表
     */
    private void postGetModule() {
        MyAsyncHttp.post(MyUrlUtil.FIND_FREIGHT, null, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {

            }

            @Override
            public void onAfter(int what) {

            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")){
                        // The whole response is parsed, and its data array becomes the list of
                        // entries.
                        FreightModuleListBean bean = new Gson().fromJson(response.toString(),FreightModuleListBean.class);
                        // Clearing before addAll makes each reload replace the list rather than
                        // append to it.
                        data.clear();
                        data.addAll(bean.getData());
                        adapter.setDatas(data);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Errors are ignored, so the list keeps whatever it showed before.
            @Override
            public void onError(Exception e, int what) {

            }
        });
    }

    /**
     * 选择模板后的回调
     */
    public interface FreightModule {
        void choiceModule(FreightModuleListBean.DataBean dataBean);
    }

    public static void setFreightModule(FreightModule freightModule) {
        mFreightModule = freightModule;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops requests by this page's sign together with the value 10014.
        MyAsyncHttp.stopHttpBySign(sign,10014);
    }
}

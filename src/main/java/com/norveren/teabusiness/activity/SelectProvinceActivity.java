/*
 * Lets the user tick several provinces from a server-fetched list and returns the ticked set to
 * whoever opened the screen. The ids thisId and othersId come from the launching intent and go to
 * the adapter through setId; the adapter hides the checkbox on rows that cannot be picked, and
 * onItemClick toggles only rows whose checkbox is visible. The adapter reports the current
 * selection through AdapterCityInterface into citys. The finish text added to the title bar hands
 * citys to the static listener and closes the screen, so setCityInterface must be called before
 * the user taps it.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.SelectProvinceAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.ProvinceBean;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProvinceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "SelectProvinceActivity";
    private MaxListView selectProvinceLv;

    /**
     * thisId and othersId are read from the intent extras and passed to adapter.setId; a missing
     * extra gives null.
     */
    private String thisId;
    private String othersId;

    private SelectProvinceAdapter adapter;
    private static ActivityCityInterface cityInterfaces;
    /**
     * Holds whatever the adapter last reported; if the adapter never reports, finish returns this
     * initial empty list.
     */
    List<ProvinceBean.DataBean> citys = new ArrayList<>();
    /**
     * Tag shared by the province fetch and the stop call in onDestroy.
     */
    private int sign = 10001;
    private SimpleTitleBar titleBar;
    private List<ProvinceBean.DataBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        try {
            thisId = getIntent().getStringExtra("thisId");
            othersId = getIntent().getStringExtra("othersId");
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        setTAG(TAG);
        initView();
        // The right-side title view is inflated without a parent and then added to the title bar's
        // right layout; its text view's id is the one onClick matches.
        View view = LayoutInflater.from(this).inflate(R.layout.right_title_view, null, false);
        titleBar.getRightLayout().addView(view);
        TextView rightTv = (TextView) view.findViewById(R.id.title_right_text);
        rightTv.setText(getString(R.string.finish));
        rightTv.setOnClickListener(this);
        datas = new ArrayList<>();
        adapter = new SelectProvinceAdapter(this);
        postGetProvince(); // 请求数据
        // The adapter gets the two ids before it is attached to the list, so it has them when it
        // builds its rows.
        adapter.setId(thisId, othersId);
        selectProvinceLv.setAdapter(adapter);
        selectProvinceLv.setOnItemClickListener(this);
        adapter.setCityInterface(new SelectProvinceAdapter.AdapterCityInterface() {
            @Override
            public void getCity(List<ProvinceBean.DataBean> city) {
                // Each report replaces the stored list outright instead of merging with it, so
                // finish returns exactly the adapter's latest list.
                citys = city;
            }
        });
    }

    private void postGetProvince() {
        MyAsyncHttp.post(MyUrlUtil.FIND_PROVINCE, null, true, sign, new JsonCallback() {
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
                    if (response.getBoolean("status")) {
                        ProvinceBean bean = new Gson().fromJson(response.toString(), ProvinceBean.class);
                        // Appends to datas, which starts empty in onCreate, so a single fetch
                        // gives exactly the server's list.
                        datas.addAll(bean.getData());
                        adapter.setDatas(datas);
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

    private void initView() {
        selectProvinceLv = (MaxListView) findViewById(R.id.select_province_lv);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // Sends the last reported selection to the opener, then closes; the listener must
                // already be set through setCityInterface.
                cityInterfaces.getCity(citys);
                finish();
                break;
        }
    }

    public static void setCityInterface(ActivityCityInterface activityCityInterface) {
        cityInterfaces = activityCityInterface;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectProvinceAdapter.selectViewHolder Holder = (SelectProvinceAdapter.selectViewHolder) view.getTag();
        // The adapter signals that a row cannot be picked by changing its checkbox visibility;
        // both INVISIBLE and GONE block the toggle.
        if (Holder.checkBox.getVisibility() == View.VISIBLE) { // 其他地区已选的省份不能选
            Holder.checkBox.toggle(); // 在每次获取点击的item时改变checkbox的状态
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same tag as postGetProvince when the screen is destroyed.
        MyAsyncHttp.stopHttpBySign(sign);
    }

    /**
     * Contract for the opener: receives the adapter's list of selected provinces when finish is
     * tapped.
     */
    public interface ActivityCityInterface {
        void getCity(List<ProvinceBean.DataBean> city);
    }
}

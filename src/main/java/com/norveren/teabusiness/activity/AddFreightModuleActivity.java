/*
 * Screen for creating or editing a shipping template: a name, a default piece count and postage,
 * and a list of per-region rows. onCreate reads a serialized template and a type from the intent
 * extras. Type 1 means add; any other value means edit, and the header fields and rows are
 * prefilled from the template. Rows live in datas, the same list handed to AddFreightRVAdapter,
 * and the footer button appends empty rows to it. Tapping the title bar's right text runs isOk,
 * flattens the form with getBodyMap and posts to the add or update URL; a true status closes the
 * screen.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.AddFreightRVAdapter;
import com.norveren.teabusiness.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AddModuleBean;
import com.norveren.teabusiness.bean.FreightModuleListBean;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.tools.RecyclerViewUtils;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.filter.EditInputFilter;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/修改运送模板界面
 *
 */

public class AddFreightModuleActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddFreightModuleActivity";
    private RecyclerView addFreightRv;
    private SimpleTitleBar titleBar;
    private EditTextWithDel addFreightEt;
    private EditTextWithDel addDefaultFreightEt;
    private EditTextWithDel addDefaultNumEt;
    private Button addAddressButton;
    private InputFilter[] filters;

    /**
     * Result of the last isOk row scan: 0 means every row is complete, and 1, 2 or 3 mean the
     * first incomplete row lacks freight text, number text or a selected city.
     */
    private int empty = 0;
    private AddFreightRVAdapter adapter;
    /**
     * 1 selects add mode; any other value, including the default 0 left when extras are missing,
     * selects edit mode.
     */
    private int type;
    private HeaderAndFooterRecyclerViewAdapter viewAdapter;
    /**
     * Tag passed with every request from this screen so onDestroy can cancel them through
     * stopHttpBySign.
     */
    private final int sign = 10011;
    /**
     * Template being edited; read in edit mode to prefill the form and to supply fareTemplateId.
     */
    private FreightModuleListBean.DataBean dataBeen;
    /**
     * Row models shared with the adapter; isOk and getBodyMap read row values from these beans.
     */
    private List<AddModuleBean> datas;
    /**
     * Copy of the template's proviso rows, used only to build datas in edit mode.
     */
    private List<FreightModuleListBean.DataBean.InclPostageProvisosBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_freight_module);
        // Header and footer are inflated without a parent and attached later through
        // RecyclerViewUtils, after the wrapping adapter is set.
        View headView = LayoutInflater.from(this).inflate(R.layout.rv_header_layout, null, false);
        View footView = LayoutInflater.from(this).inflate(R.layout.rv_foot_layout, null, false);

        // Must be created before initHeadView, which applies these filters to the default-freight
        // field.
        filters = new InputFilter[]{new EditInputFilter()};
        setTAG(TAG);
        initView();
        initHeadView(headView);
        initFootView(footView);
        // With no extras the bundle is null and the NullPointerException is swallowed, so dataBeen
        // stays null and type stays 0.
        try {
            Bundle bundle = getIntent().getExtras();
            dataBeen = (FreightModuleListBean.DataBean) bundle.getSerializable("this.bean");
            type = bundle.getInt("type");
        } catch (NullPointerException e) {

        }
        addFreightRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddFreightRVAdapter(this);
        // Wraps the row adapter so the header and footer views can sit before and after the rows.
        viewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        addFreightRv.setAdapter(viewAdapter);
        datas = new ArrayList<>();
        RecyclerViewUtils.setHeaderView(addFreightRv, headView);
        RecyclerViewUtils.setFooterView(addFreightRv, footView);

        // The right-side title view's text is the submit control handled in onClick under
        // title_right_text.
        View view = LayoutInflater.from(this).inflate(R.layout.right_title_view, null, false);
        titleBar.getRightLayout().addView(view);
        TextView rightTv = (TextView) view.findViewById(R.id.title_right_text);
        // Any type other than 1, including 0, takes the edit branch and reads dataBeen.
        if (type == 1) {
            rightTv.setText(getString(R.string.add));
            titleBar.defaultCenterTitle(this, getString(R.string.add_freight_module));
        } else {
            rightTv.setText(getString(R.string.change));
            titleBar.defaultCenterTitle(this, getString(R.string.update_freight_module));

            // Appending an empty string turns the bean values into text for the fields.
            addFreightEt.setText(dataBeen.getTepleteName());
            addDefaultFreightEt.setText(dataBeen.getCarryModePiece() + "");
            addDefaultNumEt.setText(dataBeen.getCarryModePostage() + "");
            list.addAll(dataBeen.getInclPostageProvisos());
            // Each proviso becomes a bean whose id is its index, matching the ids the add-row
            // button assigns from datas.size(). For example, two provisos get ids 0 and 1, and the
            // next added row gets 2.
            for (int i = 0; i < list.size(); i++) {
                datas.add(i,new AddModuleBean(i, list.get(i).getRegion(),list.get(i).getPieceno()+"",list.get(i).getPostage()+"",list.get(i).getRegionName()));
                // Runs on every pass with the same list, so after the loop the adapter holds all
                // the rows.
                adapter.setDatas(datas);
            }
        }
        rightTv.setTextColor(Color.parseColor("#e62224"));
        rightTv.setOnClickListener(this);

    }

    private void initView() {
        addFreightRv = (RecyclerView) findViewById(R.id.add_freight_rv);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
    }

    private void initHeadView(View view) {
        addFreightEt = (EditTextWithDel) view.findViewById(R.id.add_freight_name_et);
        addDefaultFreightEt = (EditTextWithDel) view.findViewById(R.id.add_default_freight_et);
        addDefaultFreightEt.setFilters(filters);
        addDefaultNumEt = (EditTextWithDel) view.findViewById(R.id.add_default_num_et);
    }

    private void initFootView(View view) {
        addAddressButton = (Button) view.findViewById(R.id.add_address_button);
        addAddressButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both modes validate the same way and send the same body. Only the URL differs, and
            // getBodyMap adds fareTemplateId in edit mode.
            case R.id.title_right_text:
                if (type == 1){
                    if (isOk()){
                        postFreightAdd(getBodyMap());
                    }else {
                        Utils.showTextToast(this,"有内容为空,不能提交");
                    }
                }else {
                    if (isOk()){
                        postFreightUpdate(getBodyMap());
                    }else {
                        Utils.showTextToast(this,"有内容为空,不能提交");
                    }
                }
                break;
            case R.id.add_address_button:
                // The new row has empty fields, so isOk rejects a submit until that row is filled
                // in.
                datas.add(new AddModuleBean(datas.size(),"","","",""));
                adapter.setDatas(datas);
                break;
        }
    }

    /**
     * Flattens rows into indexed form keys. Two rows give list[0].pieceno through
     * list[1].regionName, which is eight row keys plus three header keys, and one more in edit
     * mode. With zero rows only the header keys are sent.
     */
    private Map getBodyMap(){
        Map<String, String> bodyMap = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            bodyMap.put("list["+i+"].pieceno",datas.get(i).getFreightEt());
            bodyMap.put("list["+i+"].postage",datas.get(i).getNumEt());
            bodyMap.put("list["+i+"].region",datas.get(i).getSelectCity());
            bodyMap.put("list["+i+"].regionName",datas.get(i).getCityName());
        }
        bodyMap.put("carryModePostage", addDefaultNumEt.getText().toString());
        bodyMap.put("tepleteName", addFreightEt.getText().toString());
        bodyMap.put("carryModePiece", addDefaultFreightEt.getText().toString());
        // The update request identifies its template by the id of the bean passed in through the
        // intent.
        if (type != 1){
            bodyMap.put("fareTemplateId", dataBeen.getFareTemplateId().toString());
        }
        return bodyMap;
    }

    /**
     * Returns true only when every row has freight text, number text and a selected city, and all
     * three header fields are non-empty. The row's city name is not checked.
     */
    private boolean isOk(){
        // Reset on each call because the field keeps the previous scan's result.
        empty = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (StringUtils.isEmpty(datas.get(i).getFreightEt())){
                empty = 1;
            }else if (StringUtils.isEmpty(datas.get(i).getNumEt())){
                empty = 2;
            }else if (StringUtils.isEmpty(datas.get(i).getSelectCity())){
                empty = 3;
            }else {
                empty = 0;
            }
            // stop at the first incomplete row
            if (empty != 0){
                break;
            }
        }
        // The three row codes all lead to false; this screen does not otherwise use which field
        // was missing.
        if (empty == 1){
            return false;
        }else if (empty == 2){
            return false;
        }else if (empty == 3){
            return false;
        }else if (StringUtils.isEmpty(addDefaultFreightEt.getText().toString())){
            return false;
        }else if (StringUtils.isEmpty(addDefaultNumEt.getText().toString())){
            return false;
        }else return !StringUtils.isEmpty(addFreightEt.getText().toString());
    }

    private void postFreightAdd(Map map) {
        // A progress dialog covers the request between onBefore and onAfter.
        MyAsyncHttp.post(MyUrlUtil.ADD_FREIGHT, map, true, sign, new JsonCallback() {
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
                    // The screen closes only on a true status, but the server message is toasted
                    // in either case.
                    if (response.getBoolean("status")) {
                        AddFreightModuleActivity.this.finish();
                    }
                    Toast.makeText(AddFreightModuleActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(AddFreightModuleActivity.this);
            }
        });
    }

    private void postFreightUpdate(Map map) {
        // Same flow as postFreightAdd but against UPDATE_FREIGHT. onBefore and onAfter are empty,
        // so no progress dialog is shown.
        MyAsyncHttp.post(MyUrlUtil.UPDATE_FREIGHT, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
            }

            @Override
            public void onAfter(int what) {
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        AddFreightModuleActivity.this.finish();
                    }
                    Toast.makeText(AddFreightModuleActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(AddFreightModuleActivity.this);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still tagged with this screen's sign.
        MyAsyncHttp.stopHttpBySign(sign);
    }
}

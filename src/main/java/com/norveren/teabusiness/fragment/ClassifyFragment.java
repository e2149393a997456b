/*
 * Shows the user's custom product categories in a list and lets them add categories and switch an
 * edit mode on and off. onViewCreated wires the click handlers, creates the adapter and loads the
 * list with postGetMyClass. The same load runs again after a successful add and whenever the
 * adapter asks for a refresh with true. Adding goes through a dialog whose confirm button passes
 * the entered name to postAddClass. Both requests send the same request code and show a progress
 * dialog before the call, removing it afterwards.
 */
package com.norveren.teabusiness.fragment;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.ClassifyAdapter;
import com.norveren.teabusiness.bean.CustomClassBean;
import com.norveren.teabusiness.tools.Utils;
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
 * 自定义商品分类
 */

public class ClassifyFragment extends Fragment implements View.OnClickListener {


    private ListView classifyLv;
    private FrameLayout finishFl;
    private FrameLayout rebuildFl;
    private RelativeLayout addRl;
    private RelativeLayout rewriteRl;
    private ClassifyAdapter adapter;
    /**
     * Request code passed as the what argument of both posts; the callbacks here never read it.
     */
    private final int sign = 10007;
    /**
     * Kept as a field so the anonymous button listeners can dismiss it; it is replaced on every
     * add click.
     */
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes don't become layout params;
        // the container attaches the returned view.
        View inflate = inflater.inflate(R.layout.fragment_classify, null, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finishFl.setOnClickListener(this);
        addRl.setOnClickListener(this);
        rewriteRl.setOnClickListener(this);
        // The adapter must exist before the load starts, because the load's response callback
        // writes into it through setDatas.
        adapter = new ClassifyAdapter(getActivity());
        postGetMyClass();
        classifyLv.setAdapter(adapter);
        // The adapter reports a change with true to trigger a reload; false is ignored.
        adapter.setRefresh(new ClassifyAdapter.Refresh() {
            @Override
            public void toRefresh(boolean b) {
                if (b) {
                    postGetMyClass();
                }
            }
        });
    }

    private void initView(View inflate) {
        classifyLv = (ListView) inflate.findViewById(R.id.classify_lv);
        finishFl = (FrameLayout) inflate.findViewById(R.id.finish_fl);
        rebuildFl = (FrameLayout) inflate.findViewById(R.id.rebuild_fl);
        addRl = (RelativeLayout) inflate.findViewById(R.id.add_rl);
        rewriteRl = (RelativeLayout) inflate.findViewById(R.id.rewrite_rl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishing swaps the two header frames and leaves edit mode; the rewrite case does
            // the reverse.
            case R.id.finish_fl://完成
                finishFl.setVisibility(View.GONE);
                rebuildFl.setVisibility(View.VISIBLE);
                adapter.setEdit(false);
                break;
            case R.id.add_rl://添加分类
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyDialogStyle);
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null, false);
                final EditText editText = (EditText) inflate.findViewById(R.id.dialog_et);
                inflate.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On empty input a toast appears and the dialog stays open. Otherwise the
                        // request is sent and the dialog closes at once, without waiting for the
                        // response.
                        if(StringUtils.isEmpty(editText.getText().toString())){
                            Utils.showTextToast(getActivity(), "分类名称不能为空");
                        }else{
                            postAddClass(editText.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
                inflate.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView dialogTitleTv = (TextView) inflate.findViewById(R.id.dialog_title_tv);
                dialogTitleTv.setText(
getString(R.string.newClassifyName));
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // WRAP_CONTENT width and height size the dialog window to the custom layout.
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(attributes);
                // Setting the content on the window after show replaces the builder's default
                // content with the inflated layout.
                dialog.getWindow().setContentView(inflate);
                // 允许对话框中的输入框弹出软键盘
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                break;
            case R.id.rewrite_rl://编辑
                rebuildFl.setVisibility(View.GONE);
                finishFl.setVisibility(View.VISIBLE);
                adapter.setEdit(true);
                break;
        }
    }

    /**
     * 添加自定义分类
     *
     * @param typename
     */
    private void postAddClass(String typename) {
        Map<String, String> map = new HashMap<>();
        map.put("typename", typename);
        // Sends the name under typename. A true status reloads the whole list, and a false status
        // changes nothing. A missing status makes getBoolean throw JSONException, which is caught
        // and only printed.
        MyAsyncHttp.post(MyUrlUtil.ADD_CUSTOM_CLASS, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(ClassifyFragment.this.getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(getActivity());
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        postGetMyClass();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取自定义分类
     */
    public void postGetMyClass() {
        MyAsyncHttp.post(MyUrlUtil.CUSTOM_CLASS, null, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            // A failed load does nothing here, so the list keeps whatever it showed before.
            @Override
            public void onError(Exception e, int what) {
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        // The whole response is parsed again by Gson. Its data is copied into a
                        // fresh list, so the adapter gets a list separate from the bean's own.
                        CustomClassBean customClassBean = new Gson().fromJson(response.toString(), CustomClassBean.class);
                        List<CustomClassBean.DataBean> list = new ArrayList<>();
                        list.addAll(customClassBean.getData());
                        adapter.setDatas(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

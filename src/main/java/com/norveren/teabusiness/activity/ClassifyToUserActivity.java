/*
 * Manages the user's own categories: it loads them from the server, lets the user add a new one
 * through a dialog, and returns the chosen ones through a static SendClassify callback when the
 * finish text in the title bar is tapped. The adapter reports selections through GetClass, which
 * replaces dataBeens. Adding a category goes from the dialog to postAddClass, and a successful add
 * triggers postGetMyClass so the list is reloaded. Both requests use the same sign, so onDestroy
 * cancels whichever is still pending. setSendClassify must be called before the finish text is
 * tapped, because onClick calls the static field directly.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.ClassifyToUserAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.CustomClassBean;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.custom.SimpleTitleBar;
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
 * 分类管理界面
 */

public class ClassifyToUserActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ClassifyToUserActivity";
    private SimpleTitleBar titleBar;
    //商品分类的列表
    private MaxListView classifyToUserLv;
    //新增商品分类的按钮布局
    private RelativeLayout addNewClassRl;
    //分类列表的适配器
    private ClassifyToUserAdapter adapter;
    /**
     * Shared by the add and load requests, so a single stopHttpBySign call covers both.
     */
    private final int sign = 10009;
    //添加分类名字的弹出框
    private AlertDialog dialog;
    //分类返回的接口，回调得到选择的分类条目
    private static SendClassify sendClassifys;
    /**
     * Starts as an empty list, so tapping finish with nothing selected sends an empty list rather
     * than null.
     */
    private List<CustomClassBean.DataBean> dataBeens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_to_user);
        setTAG(TAG);
        initView();
        //在标题栏右侧添加完成按钮
        View view = LayoutInflater.from(this).inflate(R.layout.right_title_view, null, false);
        titleBar.getRightLayout().addView(view);
        TextView rightTv = (TextView) view.findViewById(R.id.title_right_text);
        rightTv.setText(getString(R.string.finish));
        rightTv.setOnClickListener(this);
        adapter = new ClassifyToUserAdapter(this);
        //请求自定义分类列表
        postGetMyClass();
        // The adapter is attached right after the load request starts; the response then fills it
        // through setDatas.
        classifyToUserLv.setAdapter(adapter);
        //拿到自定义分类界面的接口
        adapter.setGetClass(new ClassifyToUserAdapter.GetClass() {
            @Override
            public void getClassify(List<CustomClassBean.DataBean> dataBean) {
                //将选择的分类保存
                dataBeens = dataBean;
            }
        });
    }

    private void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        classifyToUserLv = (MaxListView) findViewById(R.id.classify_to_user_lv);
        addNewClassRl = (RelativeLayout) findViewById(R.id.add_new_class_rl);
        addNewClassRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //弹出添加分类的对话框
            case R.id.add_new_class_rl:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
                View dialogV = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null, false);
                final EditText editText = (EditText) dialogV.findViewById(R.id.dialog_et);
                dialogV.findViewById(R.id.sure_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name only shows a toast and leaves the dialog open for another
                        // try.
                        if (StringUtils.isEmpty(editText.getText().toString())) {
                            Utils.showTextToast(ClassifyToUserActivity.this, "分类名称不能为空");
                        } else {
                            postAddClass(editText.getText().toString());
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the server's answer.
                            dialog.dismiss();
                        }
                    }
                });
                dialogV.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView titleTv = (TextView) dialogV.findViewById(R.id.dialog_title_tv);
                titleTv.setText(getString(R.string.newClassifyName));
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                // The content view is set after show(), which replaces the AlertDialog's default
                // layout with dialogV.
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().setContentView(dialogV);
                // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no editable
                // view, which keeps the soft keyboard away; clearing it lets the EditText in
                // dialogV bring up the keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                break;
            //点击完成，将已选分类传递给前一个界面
            case R.id.title_right_text:
                // Sends whatever list the adapter last reported, then closes.
                sendClassifys.send(dataBeens);
                finish();
                break;
        }
    }

    /**
     * 添加新分类的网络请求
     *
     * @param name
     */
    private void postAddClass(String name) {
        Map<String, String> bodyMap = new HashMap<>();
        // The server receives the new name under the "typename" key, exactly as typed.
        bodyMap.put("typename", name);
        MyAsyncHttp.post(MyUrlUtil.ADD_CUSTOM_CLASS, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {

            }

            @Override
            public void onAfter(int what) {

            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    // When status is false, the add fails with no message and the list is not
                    // reloaded.
                    if (response.getBoolean("status")) {
                        //如果添加成功，重新请求自定义分类
                        postGetMyClass();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ClassifyToUserActivity.this);
            }
        });
    }

    /**
     * 请求我的自定义分类列表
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

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        CustomClassBean bean = new Gson().fromJson(response.toString(), CustomClassBean.class);
                        List<CustomClassBean.DataBean> list = new ArrayList<>();
                        list.addAll(bean.getData());
                        // Each successful load replaces the adapter's data with a fresh list, so a
                        // category added a moment ago appears after the reload.
                        adapter.setDatas(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(ClassifyToUserActivity.this);
            }
        });
    }

    /**
     * 设置返回所选分类的回调
     *
     * @param sendClassify
     */
    public static void setSendClassify(SendClassify sendClassify) {
        sendClassifys = sendClassify;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    /**
     * 确定返回选择的分类
     */
    public interface SendClassify {
        void send(List<CustomClassBean.DataBean> list);
    }
}

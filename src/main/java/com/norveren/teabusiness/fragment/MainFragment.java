/*
 * Builds the merchant home screen: a grid of six fixed entries that open management screens,
 * earnings figures and a trial or subscription banner read from the current user's store, and a
 * version check posted to the server. onCreateView must fill the entry list before the views are
 * set up, because the grid adapter is built from that list. Grid taps and the withdrawals link
 * both pass through the host MainActivity's checkStore gate first. On every resume the store
 * figures are redrawn and the update check is posted again. A successful check may open an
 * optional or forced update dialog, and the user's answer comes back through getChoose.
 */
package com.norveren.teabusiness.fragment;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.BusinessCenterActivity;
import com.norveren.teabusiness.activity.FreightModuleActivity;
import com.norveren.teabusiness.activity.GoodsManagerActivity;
import com.norveren.teabusiness.activity.MainActivity;
import com.norveren.teabusiness.activity.OrderManagerActivity;
import com.norveren.teabusiness.activity.PanicManagerActivity;
import com.norveren.teabusiness.activity.SettingActivity;
import com.norveren.teabusiness.activity.WebViewActivity;
import com.norveren.teabusiness.activity.WithdrawalsActivity;
import com.norveren.teabusiness.adapter.MainPageAdapter;
import com.norveren.teabusiness.bean.MainPageBean;
import com.norveren.teabusiness.bean.UpDateBean;
import com.norveren.teabusiness.custom.CustomDialog;
import com.norveren.teabusiness.service.DownloadService;
import com.norveren.teabusiness.tools.SharedPreferencesTools;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.user.UserUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener, CustomDialog.chooseDialogListener {

    /**
     * Request tag passed to MyAsyncHttp.post for the update check; the callbacks here ignore the
     * what value they receive.
     */
    private final int sign = 10023;

    private GridView mainList;
    private TextView todayReceiveTv, weekReceiveTv, monthReceiveTv, totalReceiveTv, WithdrawalsTv;
    private ImageView settingImg;    //设置
    List<MainPageBean> list;
    private Button btnPay;
    private LinearLayout linManager;
    private TextView txtStoreTitle, txtBroMain;
    /**
     * Starts false and becomes true once the user answers the update dialog with either button, so
     * later resumes of this fragment instance post the check but never prompt again.
     */
    private boolean haveNotice;
    /**
     * One dialog instance serves every update prompt; it is created in onCreateView, which runs
     * before onResume triggers the first postUpdate.
     */
    private CustomDialog customDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_main_new, container, false);
        // initData has to run before initView, since initView hands list to the grid adapter and
        // would otherwise pass null.
        initData();
        initView(inflate);
        setListener();
        customDialog = new CustomDialog(getContext());
        customDialog.setChooseListener(this);
        return inflate;
    }

    private void setListener() {
        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into list, so the order of entries in initData and the
                // cases in skip have to match.
                skip(position);
            }
        });
    }

    /**
     * Six entries, at grid positions 0 to 5, each matching a case in skip; two of them have empty
     * subtitles.
     */
    private void initData() {
        list = new ArrayList<>();
        MainPageBean bean = new MainPageBean(R.mipmap.img_set_store, "店铺中心", "装修你的店铺，让用户更加喜欢");
        list.add(bean);
        MainPageBean bean1 = new MainPageBean(R.mipmap.img_sel_order, "订单管理", "所有业务管理，尽在其中");
        list.add(bean1);
        MainPageBean bean2 = new MainPageBean(R.mipmap.img_goods_manager, "商品管理", "管理商品，上架库存");
        list.add(bean2);
        MainPageBean bean3 = new MainPageBean(R.mipmap.img_freight_model, "运费设置", "添加优惠券，让用户都来抢购");
        list.add(bean3);
        MainPageBean bean4 = new MainPageBean(R.mipmap.img_business_read, "商家必看", "");
        list.add(bean4);
        MainPageBean bean5 = new MainPageBean(R.mipmap.img_panic_buy, "抢购", "");
        list.add(bean5);
    }

    private void initView(View inflate) {
        settingImg = (ImageView) inflate.findViewById(R.id.imgSetting);
        mainList = (GridView) inflate.findViewById(R.id.mainList);
        mainList.setAdapter(new MainPageAdapter(getActivity(), list));
        todayReceiveTv = (TextView) inflate.findViewById(R.id.today_receive_tv);
        weekReceiveTv = (TextView) inflate.findViewById(R.id.week_receive_tv);
        monthReceiveTv = (TextView) inflate.findViewById(R.id.month_receive_tv);
        totalReceiveTv = (TextView) inflate.findViewById(R.id.total_receive_tv);
        WithdrawalsTv = (TextView) inflate.findViewById(R.id.withdrawals_tv);
        txtStoreTitle = (TextView) inflate.findViewById(R.id.txtStoreTitle);
        txtBroMain = (TextView) inflate.findViewById(R.id.txtBroMain);
        btnPay = (Button) inflate.findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        linManager = (LinearLayout) inflate.findViewById(R.id.linManager);
        WithdrawalsTv.setOnClickListener(this);
        settingImg.setOnClickListener(this);
        //设置头部背景色
        ((MainActivity) getActivity()).setImmerseLayout(inflate.findViewById(R.id.linHead));
    }

    /**
     * Nothing happens unless MainActivity.checkStore returns true; a position with no case leaves
     * intent null and shows a toast instead of navigating.
     */
    private void skip(int position) {
        if (((MainActivity) getActivity()).checkStore()) {
            Intent intent = null;
            switch (position) {
                case 0://店铺管理
                    intent = new Intent(getActivity(), BusinessCenterActivity.class);
                    break;
                case 1://订单管理
                    intent = new Intent(getActivity(), OrderManagerActivity.class);
                    break;
                case 2://商品管理
                    intent = new Intent(getActivity(), GoodsManagerActivity.class);
                    break;
                case 3://运费模板
                    intent = new Intent(getActivity(), FreightModuleActivity.class);
                    intent.putExtra("type", 1);
                    break;
                case 4://商家手册
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", MyUrlUtil.BUSINESS_NOTEBOOK);
                    intent.putExtra("title", "商家手册");
                    break;
                case 5://抢购管理
                    intent = new Intent(getActivity(), PanicManagerActivity.class);
                    break;
            }
            // intent stays null only for a position outside 0 to 5, for example if an entry is
            // added to initData without a matching case.
            if (intent != null) {
                getActivity().startActivity(intent);
            } else {
                Utils.showTextToast(getActivity(), "敬请期待");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases, each setting its own target; a click on any other
        // view id does nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imgSetting: {
                intent.setClass(getContext(), SettingActivity.class);
                // The result is requested by the activity, so it is delivered to MainActivity with
                // request code MainActivity.SETTING, not to this fragment.
                getActivity().startActivityForResult(intent, MainActivity.SETTING);
                break;
            }
            case R.id.withdrawals_tv:
                if (((MainActivity) getActivity()).checkStore()) {
                    intent.setClass(getContext(), WithdrawalsActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            // Unlike the grid and withdrawals, the annual fee page opens without the checkStore
            // gate.
            case R.id.btnPay: {
                intent.setClass(getContext(), WebViewActivity.class);
                intent.putExtra("url", MyUrlUtil.SHOW_ANNUAL_FEE).putExtra("title", "支付年费");
                getActivity().startActivity(intent);
                break;
            }
        }
    }

    /**
     * Window.setStatusBarColor needs API 21, hence the TargetApi annotation together with the
     * runtime version check below.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(@ColorInt int color) {
        if (Utils.judgeSDKversion()) { //判断当前版本是否大于等于5.0
            Window window = getActivity().getWindow();
            window.setStatusBarColor(color);
        }
    }

    /**
     * Runs each time the fragment becomes visible again, so figures changed on other screens show
     * up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no store the title keeps whatever text it already had.
        if (UserUtils.getInstance().getUserBean().getStore() != null) {
            txtStoreTitle.setText(UserUtils.getInstance().getUserBean().getStore().getStorename());
        }
        // If getStore() returns null the chained calls throw, and the catch leaves the banner text
        // unchanged.
        try {
            // Status 0 is treated as trial, 1 as active (pay button hidden), anything else as
            // expired; for example status 0 with restDay 5 shows a 5-day message and keeps
            // linManager visible, while restDay 3 hides it.
            if (UserUtils.getInstance().getUserBean().getStore().getStoreStatus() == 0) {
                if (UserUtils.getInstance().getUserBean().getStore().getRestDay() == 3) {
                    linManager.setVisibility(View.GONE);
                }
                txtBroMain.setText("您的试用期还有" + UserUtils.getInstance().getUserBean().getStore().getRestDay() + "天");
            } else if (UserUtils.getInstance().getUserBean().getStore().getStoreStatus() == 1) {
                txtBroMain.setText("欢迎使用");
                btnPay.setVisibility(View.GONE);
            } else {
                txtBroMain.setText("服务到期，请续费");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (UserUtils.getInstance().getUserBean().getStore() != null) {
            BigDecimal dayAmount = UserUtils.getInstance().getUserBean().getStore().getDayAmount();
            // Null shows "0"; otherwise the value goes through double, so 12.50 is shown as
            // "12.5", and toPlainString turns a value such as 1.0E7 into "10000000" instead of
            // exponent form.
            todayReceiveTv.setText(dayAmount == null ? "0" : BigDecimal.valueOf(dayAmount.doubleValue()).toPlainString());
            BigDecimal weekAmount = UserUtils.getInstance().getUserBean().getStore().getWeekAmount();
            weekReceiveTv.setText(weekAmount == null ? "0" : BigDecimal.valueOf(weekAmount.doubleValue()).toPlainString());
            BigDecimal monthAmount = UserUtils.getInstance().getUserBean().getStore().getMonthAmount();
            monthReceiveTv.setText(monthAmount == null ? "0" : BigDecimal.valueOf(monthAmount.doubleValue()).toPlainString());
            BigDecimal totalAmount = UserUtils.getInstance().getUserBean().getStore().getTotalAmount();
            totalReceiveTv.setText(totalAmount == null ? "0" : BigDecimal.valueOf(totalAmount.doubleValue()).toPlainString());
        }

        //更新
        postUpdate();
    }

    /**
     * Sends no body, only headers with app version, OS, access token and the two store ids from
     * the logged-in user.
     */
    private void postUpdate() {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("clientVersion", Utils.getVersion(getActivity()));
        headerParams.put("clientOs", "Android");
        headerParams.put("accessToken", UserUtils.getInstance().getUserBean().getAccessToken());
        headerParams.put("storeId", UserUtils.getInstance().getUserBean().getStoreId());
        headerParams.put("storeBusinessId", UserUtils.getInstance().getUserBean().getStoreBusinessId());
        MyAsyncHttp.post(MyUrlUtil.TO_APP_HOME_INDEX, null, headerParams, sign,
                new JsonCallback() {
                    @Override
                    public void onBefore(int what) {

                    }

                    @Override
                    public void onAfter(int what) {

                    }

                    @Override
                    public void onResponse(JSONObject response, int what) {
                        try {
                            // A missing status key throws JSONException, which the catch below
                            // absorbs.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                UpDateBean bean = new Gson().fromJson(response.toString(), UpDateBean.class);
                                // The download URL is stored on every successful response, even
                                // when no update is offered.
                                SharedPreferencesTools.save(getContext(), SharedPreferencesTools.DOWNLOAD_URL, 
bean.getData().getDownUrl());
                                if (!haveNotice) {
                                    // A value of 0 or below shows nothing, 1 shows a prompt that
                                    // can be cancelled, and above 1 hides cancel and relabels the
                                    // button for a forced update; both prompts carry the tag
                                    // getChoose checks.
                                    int isUpdane = bean.getData().getIsUpdate();
                                    if (isUpdane > 0) {
                                        if (isUpdane == 1) {
                                            customDialog.setTag("reChange");
                                            customDialog.inputText("有新版本,是否更新?");
                                            customDialog.show();
                                        } else if (isUpdane > 1) {
                                            customDialog.hideCancle();
                                            customDialog.setForceUpdateText("强制更新");
                                            customDialog.setTag("reChange");
                                            customDialog.inputText("有新版本,是否更新?");
                                            customDialog.show();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, int what) {

                    }
                });
    }

    /**
     * Handles only dialogs tagged "reChange": confirming starts DownloadService, any other choice
     * just closes the dialog, and both set haveNotice so the prompt is not repeated.
     */
    @Override
    public void getChoose(CustomDialog.Type type, Object tag, int position) {
        if (tag.equals("reChange")) {
            if (type == CustomDialog.Type.SURE) {
                getContext().startService(new Intent(getActivity(), DownloadService.class));
                customDialog.dismiss();
                haveNotice = true;
            } else {
                customDialog.dismiss();
                haveNotice = true;
            }
        }
    }

}

/*
 * Shows the orders of one order state in a list with pull-down refresh and pull-up paging. The
 * state comes from the "orderState" argument, and findOrderListApi posts the page, a page size of
 * 10 and that state's id. The callback either replaces the list with page 1 (Up) or appends a page
 * and removes duplicates (Down). current_page holds the next page for the footer, and every resume
 * reloads page 1. Tapping a row opens OrdersDetailActivity with that order's id.
 */
package com.norveren.teabusiness.fragment;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.OrdersDetailActivity;
import com.norveren.teabusiness.adapter.OrderManagerAdapter;
import com.norveren.teabusiness.bean.OrdersListBean;
import com.norveren.teabusiness.bean.enums.OrderStateBean;
import com.norveren.teabusiness.custom.PullToRefreshView;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    private ListView goodsList;
    private List<OrdersListBean.OrderListBean> ordersBeanList;
    OrderManagerAdapter orderManagerAdapter;
    OrderStateBean orderStateBean;
    /**
     * Up and Down mark which direction started a request, so the shared callback knows whether to
     * replace or append.
     */
    private static final int Up = 273;
    private static final int Down = 274;
    /**
     * Page size sent as max and used with sum to decide whether more pages remain.
     */
    private final int count = 10;
    /**
     * Next page to request on pull-up; starts at 2 because the first load always fetches page 1.
     */
    private int current_page = 2;
    private PullToRefreshView show_pull_to_refresh;
    private ImageView txtEmpty;
    private int sign = 1000;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // findOrderListApi reads orderStateBean's id, so this argument has to be set before
            // the fragment first resumes.
            orderStateBean = (OrderStateBean) getArguments().getSerializable("orderState");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_order_manager, container, false);
        initView(inflate);
        init();
        return inflate;
    }

    private void initView(View inflate) {
        goodsList = (ListView) inflate.findViewById(R.id.goodsList);
        txtEmpty = (ImageView) inflate.findViewById(R.id.txtEmpty);
        show_pull_to_refresh = (PullToRefreshView) inflate.findViewById(R.id.show_pull_to_refresh);
        show_pull_to_refresh.setFooter(true);
        show_pull_to_refresh.setOnFooterRefreshListener(this);
        show_pull_to_refresh.setOnHeaderRefreshListener(this);
        goodsList.setOnItemClickListener(this);
        goodsList.setEmptyView(txtEmpty);
    }

    /**
     * The list starts empty and the adapter only receives it through setDatas after a successful
     * response.
     */
    private void init() {
        ordersBeanList = new ArrayList<>();
        orderManagerAdapter = new OrderManagerAdapter(getActivity());
        goodsList.setAdapter(orderManagerAdapter);
    }

    /**
     * Both indicators are closed after any request, whichever one triggered it, since onAfter does
     * not know the direction.
     */
    private void refreshComplete() {
        show_pull_to_refresh.onHeaderRefreshComplete();
        show_pull_to_refresh.onFooterRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume also resets paging, so returning from a detail screen shows fresh
        // first-page data.
        findOrderListApi(Up, 1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        findOrderListApi(Down, current_page);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        findOrderListApi(Up, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getContext(), OrdersDetailActivity.class);
        // Positions line up with ordersBeanList because that same list is what the adapter was
        // given through setDatas.
        i.putExtra("ordersId", ordersBeanList.get(position).getOrdersId());
        startActivity(i);
    }

    private void findOrderListApi(final int freshType, int page) {
        Map<String, String> map = new HashMap<String, String>();
        // An Up request always asks for page 1, whatever page value was passed.
        map.put("page", freshType == Up ? "1" : page + "");
        map.put("max", count + "");
        map.put("ordersstate", orderStateBean.getId());
        MyAsyncHttp.post(MyUrlUtil.FINDORDERLISTAPI, map, true, sign,
                new JsonCallback() {
                    @Override
                    public void onBefore(int what) {
                        // onBefore and onAfter bracket every request with the progress dialog, and
                        // onAfter also closes the refresh indicators.
                        Utils.showProgressDialog(getActivity().getFragmentManager());
                    }

                    @Override
                    public void onAfter(int what) {
                        Utils.removeLoadingProgressDialog();
                        refreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response, int what) {
                        LogUtil.i(response.toString());
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                OrdersListBean bean = new Gson().fromJson(response.toString(), OrdersListBean.class);
                                if (bean.getOrderList() != null) {
                                    if (freshType == Up) {
                                        // list restarts at page 1, so paging continues from page 2
                                        current_page = 2;
                                        ordersBeanList.clear();
                                        ordersBeanList.addAll(bean.getOrderList());
                                    } else {
                                        // Advances only when items remain past the page just
                                        // loaded: with sum 25, after page 2 it is 20 < 25 so it
                                        // moves to 3; after page 3, 30 < 25 fails and further
                                        // pulls fetch page 3 again, with duplicates removed below.
                                        if (current_page * count < Integer.parseInt(bean.getSum())) {
                                            current_page++;
                                        }
                                        for (int i = 0; i < bean.getOrderList().size(); i++) {
                                            ordersBeanList.add(bean.getOrderList().get(i));
                                        }
                                        //去除重复
                                        for (int i = 0; i < ordersBeanList.size(); i++) {
                                            for (int j = 0; j < i; j++) {
                                                if (ordersBeanList.get(i).getOrdersId().equals(ordersBeanList.get(j).getOrdersId())) {
                                                    ordersBeanList.remove(j);
                                                    i--;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The fragment's own list is handed to the adapter, so later
                                    // changes to it show up after notifyDataSetChanged.
                                    orderManagerAdapter.setDatas(ordersBeanList);
                                    orderManagerAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A false status shows the server's message and leaves the current
                                // list as it is.
                                Utils.showTextToast(getActivity(), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, int what) {
                        // Network failures go to Utils.handleHttpError, and the list keeps its
                        // previous contents.
                        Utils.handleHttpError(getActivity());
                    }
                });
    }

}

/*
 * Lists a merchant's goods in either the on-sale or the off-shelf state, chosen by the
 * "goods_state" argument, inside a pull-to-refresh list. Resuming and header pulls fetch page 1
 * and replace the shared list. Footer pulls fetch the next page and merge it into the list with
 * duplicates dropped, and the list is handed to GoodsManagerAdapter after each response. Adapter
 * callbacks put goods on or off the shelf or delete them, each followed by a full reload, or pass
 * a share to a static listener. Tapping a row fetches details and opens UploadGoodsActivity for
 * editing, and every request carries this instance's sign so onDestroy can cancel them.
 */
package com.norveren.teabusiness.fragment;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.UploadGoodsActivity;
import com.norveren.teabusiness.adapter.GoodsManagerAdapter;
import com.norveren.teabusiness.bean.GoodsBean;
import com.norveren.teabusiness.bean.GoodsDetailAllJson;
import com.norveren.teabusiness.bean.enums.GoodsSequence;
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

/**
 * 商家出售的茶叶
 */
public class GoodsManagerSellFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, GoodsManagerAdapter.PopClick, AdapterView.OnItemClickListener {

    private LinearLayout linSequence;
    private LinearLayout linMian;
    /**
     * Which tab this instance shows, read from the arguments in onCreate; it is compared with SELL
     * to build the isputAway filter and is also passed to the adapter.
     */
    private int state;
    private TextView[] textViews;
    private LinearLayout linAddGoods;

    private ListView mainList;
    GoodsManagerAdapter adapter;


    private ImageView txtEmpty;
    /**
     * Current sort direction, toggled between TOPORDER and BOTTOMORDER by handleTextViewSel; it
     * starts at 0, which matches neither.
     */
    private int listOrder;
    private PullToRefreshView show_pull_to_refresh;
    private final int SELL = 1;
    private final int SHELFDOWN = 2;
    private final int BATCHMANAGER = 4;
    private final int TOPORDER = 3;
    private final int BOTTOMORDER = 4;
    /**
     * Values sent as isputAway by putAway: 1 puts a good on the shelf and 0 takes it off.
     */
    private final int SHELFUPSTATE = 1;
    private final int SHELFDOWNSTATE = 0;
    private GoodsBean goodsBean;
    /**
     * The single list shown by the adapter; responses mutate it in place and then hand it over
     * again, so row positions in onItemClick index into it.
     */
    List<GoodsBean.DataBean> list;
    private enum PullType {Up, Down}
    /**
     * Page size sent as "max" and used with current_page to decide whether more pages remain.
     */
    private final int count = 10;
    /**
     * Next page a footer pull will request; page 1 is always loaded by a header pull or resume, so
     * this starts at 2 and is reset to 2 on every reload.
     */
    private int current_page = 2;
    /**
     * Static counter shared by all instances; each new instance adds 100 before taking its sign,
     * so the first gets 1100 and the next 1200.
     */
    private static int signs = 1000;
    // each list its own sign: the list a tab replaces cancels only its own requests
    private int sign = signs += 100;
    /**
     * Static, so the last listener passed to setClicks serves every instance of this fragment.
     */
    private static ShareClick clicks;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and should hold "goods_state"; a missing key reads as 0,
        // which is not SELL, so the tab lists off-shelf goods.
        state = getArguments().getInt("goods_state");
        list = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_goods_manager_sell, container, false);
        initView(inflate);
        init();
        return inflate;
    }

    private void init() {
        // The adapter is given the tab state and this fragment as its PopClick, so its row pop-up
        // actions come back to the shelf, share and delete callbacks below.
        adapter = new GoodsManagerAdapter(getActivity(), state);
        adapter.setPopClick(this);
        mainList.setAdapter(adapter);
        mainList.setOnItemClickListener(this);
    }

    private void initView(View inflate) {
        linSequence = (LinearLayout) inflate.findViewById(R.id.linSequence);
        linMian = (LinearLayout) inflate.findViewById(R.id.linMian);
        show_pull_to_refresh = (PullToRefreshView) inflate.findViewById(R.id.show_pull_to_refresh);
        // Enables the footer so pulling up at the end triggers onFooterRefresh for the next page.
        show_pull_to_refresh.setFooter(true);
        show_pull_to_refresh.setOnFooterRefreshListener(this);
        show_pull_to_refresh.setOnHeaderRefreshListener(this);
        mainList = (ListView) inflate.findViewById(R.id.mainList);
        txtEmpty = (ImageView) inflate.findViewById(R.id.txtEmpty);
        // The "add goods" footer is inflated separately and appended to linMian, so it sits below
        // the list rather than scrolling inside it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.goods_manager_tail_layout, null);
        linAddGoods = (LinearLayout) view.findViewById(R.id.linAddGoods);
        linAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // UploadGoodsActivity reads "state"; "create" opens it empty, whereas
                // findGoodsDetail sends "edit" with a bean.
                bundle.putString("state", "create");
                Intent intent = new Intent(getActivity(), UploadGoodsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        linMian.addView(view);
        mainList.setEmptyView(txtEmpty);
    }

    @SuppressWarnings("deprecation")
    private void handleSeq() {
        // Each sort option gets an equal weight share, e.g. three options give 0.333 each, so they
        // split linSequence's width evenly.
        float weight = 1f / GoodsSequence.values().length;
        textViews = new TextView[GoodsSequence.values().length];
        for (int i = 0; i < GoodsSequence.values().length; i++) {
            GoodsSequence goodsSequence = GoodsSequence.values()[i];
            TextView textView = new TextView(getActivity());
            textView.setText(goodsSequence.getValue());
            textView.setTextSize(getResources().getDimension(R.dimen.x18));
            textView.setGravity(Gravity.CENTER);
            // The option id is stored as the tag so handleTextViewSel can tell which view was
            // tapped.
            textView.setTag(goodsSequence.getId());
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
            txtParams.gravity = Gravity.CENTER;
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(txtParams);
            linearLayout.addView(textView);
            textViews[i] = textView;
            // Each view's listener passes itself and the whole textViews array, so one tap updates
            // every option.
            textView.setOnClickListener(textClick(textView));
            linSequence.addView(linearLayout);

        }
    }

    @SuppressWarnings("deprecation")
    private void handleTextViewSel(TextView textView, TextView... textViews) {
        for (TextView textView1 : textViews) {
            // Tags are compared with ==, i.e. by reference, not with equals.
            if (textView.getTag() == textView1.getTag()) {
                if (textView1.isSelected()) {
                    // A repeated tap on the selected option flips the direction, while a tap on a
                    // different option always starts at TOPORDER.
                    listOrder = listOrder == TOPORDER ? BOTTOMORDER : TOPORDER;
                } else {
                    listOrder = TOPORDER;
                }
                textView1.setTextColor(getResources().getColor(R.color.main_red));
                Drawable drawable;
                if (listOrder == TOPORDER) {
                    drawable = getResources().getDrawable(R.mipmap.img_top_order);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.img_bottom_order);
                }
                // Bounds must be set by hand, because setCompoundDrawables, unlike the
                // intrinsic-bounds variant, draws nothing without them.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView1.setCompoundDrawables(null, null, drawable, null);
                textView1.setSelected(true);
            } else {
                textView1.setTextColor(Color.parseColor("#000000"));
                textView1.setCompoundDrawables(null, null, null, null);
                textView1.setSelected(false);
            }
        }
    }

    private View.OnClickListener textClick(final TextView textView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTextViewSel(textView, textViews);
            }
        };
    }

    // 商家查询自己上架和下架的茶叶信息
    private void findGoodsApiListByStore(final PullType type, int page) {
        // An Up pull always sends page 1, whatever page is passed; a Down pull sends the given
        // page with count items per page.
        Map<String, String> map = new HashMap<>();
        map.put("page", type == PullType.Up ? "1" : "" + page);
        map.put("max", "" + count);
        map.put("filtratee", "1");
        // Only SELL (1) asks for on-shelf goods; any other state asks for off-shelf goods.
        map.put("isputAway", state == SELL ? "1" : "0");

        // Tagging with sign lets onDestroy cancel this request along with the others from this
        // instance.
        MyAsyncHttp.post(MyUrlUtil.FINDGOODSAPILISTBYSTORE, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getActivity().getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
                // Both completion calls are made because either a header or a footer pull may have
                // started the request, and only one of them is active.
                show_pull_to_refresh.onFooterRefreshComplete();
                show_pull_to_refresh.onHeaderRefreshComplete();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                LogUtil.i(response.toString());
                Utils.removeLoadingProgressDialog();
                try {
                    if (response.getBoolean("status")) {
                        goodsBean = new Gson().fromJson(response.toString(), GoodsBean.class);
                        if (goodsBean.getData() != null) {
                            // Up replaces the list wholesale and resets paging; Down appends and
                            // then dedupes.
                            if (type == PullType.Up) {
                                current_page = 2;
                                list.clear();
                                list.addAll(goodsBean.getData());
                            } else {
                                // Paging advances only while more items remain. For example, with
                                // sum 25 a footer loads page 2, 20 < 25 moves current_page to 3,
                                // and after page 3, 30 < 25 is false, so further footers
                                // re-request page 3 and the dedupe below absorbs the repeats.
                                if (current_page * count < Integer.parseInt(goodsBean.getSum())) {
                                    current_page++;
                                }
                                for(int i=0;i<goodsBean.getData().size();i++) {
                                    list.add(goodsBean.getData().get(i));
                                }
                                // For each item, the first earlier entry with the same goods id is
                                // removed and i steps back to the same item. For example, [A, B,
                                // A'] becomes [B, A'], so the later copy wins at its later
                                // position.
                                for (int i=0;i<list.size();i++){
                                    for(int j=0;j<i;j++){
                                        if(list.get(i).getGoodsId().equals(list.get(j).getGoodsId())){
                                            list.remove(j);
                                            i--;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Skipped when data is null, so a response with no data leaves the
                            // current rows untouched.
                            adapter.setGoodsBeanList(list);
                        }
                    } else {
                        Utils.showTextToast(getActivity(), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(getActivity());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests tagged with this instance's sign, so their callbacks do not
        // run after the fragment is destroyed.
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // current_page is advanced only inside the response, so a second pull before it returns
        // asks for the same page again.
        findGoodsApiListByStore(PullType.Down, current_page);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        findGoodsApiListByStore(PullType.Up, 1);
    }

    @Override
    public void shelfUpClick(GoodsBean.DataBean goodsBean) {
        // The adapter's row object shadows the goodsBean field here; only its id is sent.
        putAway(SHELFUPSTATE, goodsBean.getGoodsId());
    }

    @Override
    public void shelfDownClick(GoodsBean.DataBean goodsBean) {
        putAway(SHELFDOWNSTATE, goodsBean.getGoodsId());
    }

    @Override
    public void shareGoodsClick(GoodsBean.DataBean goodsBean) {
        // Sharing is delegated to whatever ShareClick was registered through setClicks.
        clicks.click(goodsBean.getGoodsId());
    }

    @Override
    public void deleteGoodsClick(GoodsBean.DataBean goodsBean) {
        deleteGoods(goodsBean.getGoodsId());
    }

    // 上下架
    private void putAway(int state, String id) {
        Map<String, String> map = new HashMap<>();
        // Here the parameter state, 1 or 0, shadows the tab field and gives the target shelf
        // state, not the current tab.
        map.put("isputAway", "" + state);
        map.put("goodId", id);

        MyAsyncHttp.post(MyUrlUtil.ISPUTAWAY, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getActivity().getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    Utils.showTextToast(getActivity(), response.getString("message"));
                    if (response.getBoolean("status")) {
                        // On success the whole list is reloaded from page 1, because the changed
                        // good must disappear from this tab.
                        list.clear();
                        findGoodsApiListByStore(PullType.Up, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(getActivity());
            }
        });
    }

    // 删除
    private void deleteGoods(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", id);

        MyAsyncHttp.post(MyUrlUtil.DELETEGOODSBYID, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getActivity().getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    Utils.showTextToast(getActivity(), response.getString("message"));
                    if (response.getBoolean("status")) {
                        list.clear();
                        findGoodsApiListByStore(PullType.Up, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from UploadGoodsActivity,
        // whether it created or edited a good.
        findGoodsApiListByStore(PullType.Up, 1);
    }

    //编辑
    private void findGoodsDetail(String id){
        Map<String, String> map = new HashMap<>();
        map.put("goodId", id);

        MyAsyncHttp.post(MyUrlUtil.FINDGOODSDETAIL, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getActivity().getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                LogUtil.i(response.toString());

                try {
                    Utils.showTextToast(getActivity(), response.getString("message"));
                    if (response.getBoolean("status")) {
                        // The full response is parsed into GoodsDetailAllJson and passed on as a
                        // Serializable extra, together with state "edit".
                        GoodsDetailAllJson goodsDetailAllJson = new Gson().fromJson(response.toString(), GoodsDetailAllJson.class);
                        Intent intent = new Intent(getActivity(), UploadGoodsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("state", "edit");
                        bundle.putSerializable("edit_bean", goodsDetailAllJson);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(getActivity());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's goods id starts a detail request; the editor opens only once that request
        // succeeds.
        findGoodsDetail(list.get(position).getGoodsId());
    }

    /**
     * Replaces the single static listener for every instance; it should be set before any share
     * tap.
     */
    public static void setClicks(ShareClick click){
        clicks = click;
    }

    public interface ShareClick{
        void click(String id);
    }
}

/*
 * Lets the user pick one goods item for a flash sale and moves on to PanicMessageActivity to
 * create it. The list is fetched each time the screen resumes, and while it is empty the
 * empty-view text is shown. A tap on a row reaches this screen through the adapter's static Select
 * callback, which stores the bean in dataBeen. The next button refuses to continue until something
 * is chosen. It then registers a finish callback on PanicMessageActivity, so that screen can close
 * this one, and starts it in "create" mode with the chosen bean.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.SelectGoodsAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.PanicGoodsBean;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodsActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "SelectGoodsActivity";
    /**
     * Fetch requests use this sign, and onDestroy passes it to stopHttpBySign.
     */
    private final int sign  = 10032;
    private ListView goodsLv;
    private TextView txtEmpty;
    private Button nextBtn;
    /**
     * This list is owned here: it is cleared and refilled on each successful fetch and then passed
     * to the adapter.
     */
    private List<PanicGoodsBean.DataBean> list;
    private SelectGoodsAdapter adapter;
    /**
     * Stays null until the adapter reports a selection, which is what the next button checks.
     */
    private PanicGoodsBean.DataBean dataBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods);
        setTAG(TAG);

        initView();
        list = new ArrayList<>();
        adapter = new SelectGoodsAdapter(this);
        goodsLv.setAdapter(adapter);

        // setSelect is called on the SelectGoodsAdapter class rather than this instance, so the
        // callback is class-wide and the last registration wins.
        SelectGoodsAdapter.setSelect(new SelectGoodsAdapter.Select() {
            @Override
            public void getBean(PanicGoodsBean.DataBean dataBean) {
                dataBeen = dataBean;
            }
        });

    }


    private void initView(){
        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        goodsLv = (ListView) findViewById(R.id.mainList);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        // The ListView shows txtEmpty whenever the adapter has no rows, including before the first
        // fetch returns.
        goodsLv.setEmptyView(txtEmpty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_btn:
                if (dataBeen == null){
                    Utils.showTextToast(this, "您还没有选择商品");
                }else {
                    Intent intent = new Intent(this, PanicMessageActivity.class);
                    // The callback is registered before the next screen starts; toFinish(true)
                    // closes this screen, and false leaves it open.
                    PanicMessageActivity.setFinishs(new PanicMessageActivity.FinishActivity() {
                        @Override
                        public void toFinish(boolean finish) {
                            if (finish){
                                SelectGoodsActivity.this.finish();
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    // The chosen bean travels as a Serializable under "dataBeen", and "type" set
                    // to "create" goes along with it.
                    bundle.putSerializable("dataBeen", dataBeen);
                    intent.putExtras(bundle);
                    intent.putExtra("type", "create");
                    startActivity(intent);
                }
                break;
        }
    }

    //查看秒杀商品列表
    private void postGoodsList(){
        // The list request carries no body.
        MyAsyncHttp.post(MyUrlUtil.FINDRUSHGOODS, null, true, sign, new JsonCallback() {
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
                    if (response.getBoolean("status")){
                        PanicGoodsBean goodsBean = new Gson().fromJson(response.toString(), PanicGoodsBean.class);

                        // Rows are replaced only when data is non-null, so a successful reply
                        // without data keeps the rows already shown.
                        if (goodsBean.getData() != null){
                            list.clear();
                            list.addAll(goodsBean.getData());
                            adapter.setDatas(list);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume instead of onCreate reloads the list on every return to this
        // screen, including after coming back from PanicMessageActivity.
        postGoodsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }
}

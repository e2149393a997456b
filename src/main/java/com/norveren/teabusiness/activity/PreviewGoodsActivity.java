/*
 * Shows a read-only preview of a goods listing, built from the CreateGoodsBean in the "bean"
 * extra. The title, prices, goods count and freight text sit at the top. The description and the
 * first picture, used as the cover, sit in the list header, so they scroll with the other
 * pictures. ImageAdapter shows the rest of the pictures as full-width rows. init changes the
 * bean's own picture list before handing it to the adapter, so it must run after initView and only
 * once per bean.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.CreateGoodsBean;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.imageloader.ImageLoaderUtil;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.util.List;

public class PreviewGoodsActivity extends BaseActivity {

    private static final String TAG = "PreviewGoodsActivity";
    private final String LOCALPATH = "file:///";

    private ImageView imgMainPage;
    private TextView txtGoodsTitle, txtGoodsOldPrice, txtGoodsNowPrice, txtGoodsNum, txtGoodsFreight, txtGoodsDes;
    private CreateGoodsBean createGoodsBean;


    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_goods);
        setTAG(TAG);
        initView();
        init();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        txtGoodsTitle = (TextView) findViewById(R.id.txtGoodsTitle);
        txtGoodsNowPrice = (TextView) findViewById(R.id.txtGoodsNowPrice);
        txtGoodsOldPrice = (TextView) findViewById(R.id.txtGoodsOldPrice);
        txtGoodsNum = (TextView) findViewById(R.id.txtGoodsNum);
        txtGoodsFreight = (TextView) findViewById(R.id.txtGoodsFreight);
        // The header holds the description and cover, so both must be looked up from headView
        // rather than from the activity layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.preview_list_head_layout, null);
        txtGoodsDes = (TextView) headView.findViewById(R.id.txtGoodsDes);
        imgMainPage = (ImageView) headView.findViewById(R.id.imgMainPage);
        listView.addHeaderView(headView);
    }

    private void init() {

        createGoodsBean = (CreateGoodsBean) getIntent().getExtras().getSerializable("bean");
        txtGoodsTitle.setText(createGoodsBean.getTitle());
        handleText(txtGoodsTitle, createGoodsBean.getTitle());
        txtGoodsDes.setText(createGoodsBean.getDepict());
        handleText(txtGoodsDes, createGoodsBean.getDepict());
        // handleText checks the raw price rather than the prefixed text, so an empty price hides
        // the field even though the text would hold the yen sign.
        txtGoodsNowPrice.setText("\u00a5" + createGoodsBean.getNewprice());
        handleText(txtGoodsNowPrice, createGoodsBean.getNewprice());
        txtGoodsOldPrice.setText("\u00a5" + createGoodsBean.getOldprice());
        handleText(txtGoodsOldPrice, createGoodsBean.getOldprice());
        //添加中划线
        Utils.handleTextView(this, txtGoodsOldPrice);
        txtGoodsNum.setText("商品共" + createGoodsBean.getGoodsNum() + "件");
        // The text depends on getFreightName, but whether the view is hidden depends on getFright,
        // a separate value.
        if (createGoodsBean.getFreightName() != null) {
            txtGoodsFreight.setText("快递：模板" + createGoodsBean.getFreightName());
        } else {
            txtGoodsFreight.setText("快递：未选择模板");
        }
        handleText(txtGoodsFreight, createGoodsBean.getFright());
        // The first picture is the cover. Local paths are loaded as they are. Server paths get the
        // shop host prefixed unless they are already full URLs, and backslashes turned into slashes,
        // so "a\b.jpg" becomes "a/b.jpg" after the host.
        if (createGoodsBean.getPicture().get(0).isLocal()) {
            ImageLoaderUtil.getInternetImage(createGoodsBean.getPicture().get(0).getFilePath(), imgMainPage);
        } else {
            ImageLoaderUtil.getInternetImage((createGoodsBean.getPicture().get(0).getFilePath().startsWith("http") ? "" : MyUrlUtil.IP) + createGoodsBean.getPicture().get(0).getFilePath().replace("\\", "/"), imgMainPage);
        }
        //删除第一个原 商品的封面 因为有预览 所以先删掉
        createGoodsBean.getPicture().remove(0);
        // Only a trailing picture with an empty path is dropped. For example [cover, a, b, ""] is
        // shown as rows a and b. At least one picture must remain after the cover is removed, or
        // the index here is -1.
        if (StringUtils.isEmpty(createGoodsBean.getPicture().get(createGoodsBean.getPicture().size() - 1).getFilePath())) {
            createGoodsBean.getPicture().remove(createGoodsBean.getPicture().size() - 1);
        }
        // The adapter keeps a reference to the bean's list itself, already trimmed above.
        listView.setAdapter(new ImageAdapter(this, createGoodsBean.getPicture()));
    }


    /**
     * INVISIBLE keeps the view's space in the layout; a non-empty text leaves the visibility as it
     * was.
     */
    private void handleText(TextView textView, String text) {
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives 0 when the picture at index 1 has an empty path, otherwise the list size minus one;
     * for example [cover, a, b] gives 2. It reads index 1, so it needs at least two pictures.
     */
    private int goodsNum() {
        return StringUtils.isEmpty(createGoodsBean.getPicture().get(1).getFilePath()) ? 0 : createGoodsBean.getPicture().size() - 1;
    }

    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<GoodsImageBean> goodsBeanList;

        public ImageAdapter(Context context, List<GoodsImageBean> goodsList) {
            this.goodsBeanList = goodsList;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return goodsBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call, but a recycled row swaps in the holder stored in
            // its tag.
            MyViewHolder holder = new MyViewHolder();

            GoodsImageBean goodsImageBean = goodsBeanList.get(position);

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.order_manager_item_goods_pic_full_layout, parent, false);
                holder.imgGoods = (ImageView) convertView.findViewById(R.id.imgGoods);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            // Path handling matches the cover in init: local paths are loaded as they are, and
            // server paths get MyUrlUtil.IP prefixed and backslashes turned into slashes.
            if (goodsImageBean.isLocal()) {
                ImageLoaderUtil.getInternetImage(goodsImageBean.getFilePath(), holder.imgGoods);
            } else {
                ImageLoaderUtil.getInternetImage((goodsImageBean.getFilePath().startsWith("http") ? "" : MyUrlUtil.IP) + goodsImageBean.getFilePath().replace("\\", "/"), holder.imgGoods);
            }
            // Layout params are set again on every bind, so each row's image fills the width and
            // takes the height it needs.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            holder.imgGoods.setLayoutParams(layoutParams);
            return convertView;

        }

        class MyViewHolder {

            private ImageView imgGoods;

        }
    }
}

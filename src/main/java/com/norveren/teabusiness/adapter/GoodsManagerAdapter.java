/*
 * Lists goods with picture, title, price, stock and sales count, plus a more button that opens a
 * shared popup of share, shelf and delete actions. The state passed to the constructor fixes the
 * mode. Batch management shows a checkbox per row instead of the more button, and the off-shelf
 * state swaps the shelf-down action for shelf-up. Popup choices pass the row's bean to the
 * PopClick listener, which must be set before any action is tapped.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.GoodsBean;
import com.norveren.teabusiness.tools.imageloader.ImageLoaderUtil;

import java.util.List;

public class GoodsManagerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<GoodsBean.DataBean> goodsBeanList;
    private PopClick popClick;
    private ImageView txtPopDelete;
    private ImageView txtPopShare;
    private ImageView txtPopShelfDown;
    private ImageView txtPopShelfUp;
    /**
     * Mode fixed at construction and compared against the constants below. Any value other than
     * BATCHMANAGER shows the more button, and any value other than STOCK offers shelf-down.
     */
    private int state;

    //在售
    private final int SELL = 1;
    //下架
    private final int STOCK = 2;
    //批量管理
    private final int BATCHMANAGER = 4;

    public GoodsManagerAdapter(Context context,int state) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.state = state;
    }

    public void setGoodsBeanList(List<GoodsBean.DataBean> goodsBeanList) {
        this.goodsBeanList = goodsBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsBeanList == null ? 0 : goodsBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsBeanList == null ? null : goodsBeanList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = new MyViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.goods_manager_item_layout, parent, false);
            myViewHolder.chkGoods = (CheckBox) convertView.findViewById(R.id.chkGoods);
            myViewHolder.imgGoods = (ImageView) convertView.findViewById(R.id.imgGoods);
            myViewHolder.imgGoodsMoreHandle = (ImageView) convertView.findViewById(R.id.imgGoodsMoreHandle);
            myViewHolder.txtGoodsTitle = (TextView) convertView.findViewById(R.id.txtGoodsTitle);
            myViewHolder.txtGoodsPrice = (TextView) convertView.findViewById(R.id.txtGoodsPrice);
            myViewHolder.txtGoodsNum = (TextView) convertView.findViewById(R.id.txtGoodsNum);
            myViewHolder.txtGoodsSellNum = (TextView) convertView.findViewById(R.id.txtGoodsSellNum);
            myViewHolder.imgGoodsSellOut = (TextView) convertView.findViewById(R.id.imgGoodsSellOut);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        if(state == BATCHMANAGER){
            myViewHolder.chkGoods.setVisibility(View.VISIBLE);
            myViewHolder.imgGoodsMoreHandle.setVisibility(View.GONE);
        }else{
            myViewHolder.chkGoods.setVisibility(View.GONE);
            myViewHolder.imgGoodsMoreHandle.setVisibility(View.VISIBLE);
        }

        // Stock is a string parsed as a decimal integer; a stock of 0 shows the sold-out label,
        // and a value parseInt cannot read throws NumberFormatException.
        if(Integer.parseInt(goodsBeanList.get(position).getStock())==0){
            myViewHolder.imgGoodsSellOut.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.imgGoodsSellOut.setVisibility(View.GONE);
        }

        ImageLoaderUtil.getInternetImage(goodsBeanList.get(position).getPic(), myViewHolder.imgGoods);
        myViewHolder.txtGoodsTitle.setText(goodsBeanList.get(position).getTitle());
        myViewHolder.txtGoodsPrice.setText("¥" + goodsBeanList.get(position).getPrice());
        myViewHolder.txtGoodsNum.setText(goodsBeanList.get(position).getStock());
        // A null sales count is shown as 0.
        if(goodsBeanList.get(position).getSellNum()==null){
            myViewHolder.txtGoodsSellNum.setText("销量 : 0");
        }else{
            myViewHolder.txtGoodsSellNum.setText("销量 : " + goodsBeanList.get(position).getSellNum());
        }


        // The click passes the bean read at bind time, so the popup acts on that row.
        myViewHolder.imgGoodsMoreHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(v, goodsBeanList.get(position));
            }
        });
        return convertView;
    }

    /**
     * Built on the first showPop call and reused afterwards; its buttons are looked up and their
     * listeners replaced on every call so they act on the latest bean.
     */
    PopupWindow popupWindow;
    View popView;

    private void showPop(View view, final GoodsBean.DataBean goodsBean) {
        if (popupWindow == null) {

            // Inflated with no parent and sized from the x370 and x100 dimension resources, which
            // are truncated to whole pixels.
            popView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.goods_manager_more_pop_layout, null);
            popupWindow = new PopupWindow(popView,
                    (int) (context.getResources().getDimension(R.dimen.x370)),
                    (int) (context.getResources().getDimension(R.dimen.x100)));

        }
        txtPopShare = (ImageView) popView.findViewById(R.id.txtPopShare);
        txtPopShelfDown = (ImageView) popView.findViewById(R.id.txtPopShelfDown);
        txtPopShelfUp = (ImageView) popView.findViewById(R.id.txtPopShelfUp);
        txtPopDelete = (ImageView) popView.findViewById(R.id.txtPopDelete);

        if(state == STOCK){
            txtPopShelfUp.setVisibility(View.VISIBLE);
            txtPopShelfDown.setVisibility(View.GONE);
        }else{
            txtPopShelfUp.setVisibility(View.GONE);
            txtPopShelfDown.setVisibility(View.VISIBLE);
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that a touch outside the focusable window dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Places the popup to the left of the anchor and centred on it vertically. With the anchor
        // at (900, 400), 60 tall, and a 370 by 100 popup, x is 900 - 370 = 530 and y is 400 - 50 +
        // 30 = 380.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(),
                location[1] - popupWindow.getHeight() / 2 + view.getHeight() / 2);

        // Each action forwards the bean to the listener first and then dismisses the popup.
        txtPopShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popClick.shareGoodsClick(goodsBean);

                popupWindow.dismiss();
            }
        });

        txtPopShelfDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popClick.shelfDownClick(goodsBean);
                popupWindow.dismiss();
            }
        });
        txtPopShelfUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popClick.shelfUpClick(goodsBean);
                popupWindow.dismiss();
            }

        });
        txtPopDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popClick.deleteGoodsClick(goodsBean);
                popupWindow.dismiss();
            }
        });
    }

    class MyViewHolder {
        private CheckBox chkGoods;
        private ImageView imgGoods;
        private ImageView imgGoodsMoreHandle;
        private TextView txtGoodsTitle;
        private TextView txtGoodsPrice;
        private TextView txtGoodsNum;
        private TextView txtGoodsSellNum;
        private TextView imgGoodsSellOut;
    }

    public void setPopClick(PopClick popClick) {
        this.popClick = popClick;
    }

    public interface PopClick {
        void shareGoodsClick(GoodsBean.DataBean goodsBean);

        void shelfDownClick(GoodsBean.DataBean goodsBean);

        void shelfUpClick(GoodsBean.DataBean goodsBean);

        void deleteGoodsClick(GoodsBean.DataBean goodsBean);
    }
}

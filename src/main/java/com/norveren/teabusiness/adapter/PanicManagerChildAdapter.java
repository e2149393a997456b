/*
 * Renders the goods of one flash-sale session: picture, description, title, prices, remaining
 * stock and a progress bar. The parent sets hasOpen, date and the goods list, and hasOpen decides
 * whether a row shows its more button or its progress block. The more button opens a popup,
 * created once per adapter and then reused. Its edit icon starts PanicMessageActivity with the
 * goods bean and the session date; its delete icon, like the share icon, reports the goods through
 * the deleteOnclick listener, which must be set before any tap.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.PanicMessageActivity;
import com.norveren.teabusiness.bean.PanicListBean.DataBean.StoreRushGoodsBean;
import com.norveren.teabusiness.custom.CustomProgressBar;

import java.util.List;

public class PanicManagerChildAdapter extends BaseAdapter {

    private Context context;
    private List<StoreRushGoodsBean> datas;
    /**
     * Rebound from the popup view on every showPop and given fresh click listeners each time, so
     * they act on the latest position.
     */
    private ImageView txtPopEdit;
    private ImageView txtPopDelete;
    /**
     * Created lazily on the first showPop and reused after that.
     */
    View popView;
    PopupWindow popupWindow;
    /**
     * Applies to all rows of this adapter.
     */
    private boolean hasOpen;
    private deleteOnclick onclick;
    /**
     * Passed unchanged to the edit screen.
     */
    private String date;

    public PanicManagerChildAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<StoreRushGoodsBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    /**
     * Each setter redraws on its own, so setting all three in turn redraws three times.
     */
    public void setHasOpen(boolean hasOpen) {
        this.hasOpen = hasOpen;
        notifyDataSetChanged();
    }

    public void setDate(String date) {
        this.date = date;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PanicChildViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_panic_child, parent, false);
            holder = new PanicChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PanicChildViewHolder) convertView.getTag();
        }

        // A failed load shows the pic_load_false image.
        Glide.with(context).load(datas.get(position).getPic()).error(R.mipmap.pic_load_false).into(holder.goodsPicImg);
        // An alpha of 153 out of 255 gives the title background about 60 percent opacity.
        holder.viewBg.getBackground().setAlpha(153);
        holder.descriptionTv.setText("" + datas.get(position).getDepict());

        // Stock 0 shows the sold-out sign; any other value prints the count, e.g. 5 gives "剩余5件".
        if (datas.get(position).getStock() == 0) {
            holder.allSoldSign.setVisibility(View.VISIBLE);
            holder.sellStock.setText("卖没了");
        } else {
            holder.allSoldSign.setVisibility(View.INVISIBLE);
            holder.sellStock.setText("剩余" + datas.get(position).getStock() + "件");
        }

        holder.goodsName.setText(datas.get(position).getTitle());
        holder.nowPrice.setText("" + datas.get(position).getPrice());

        holder.oldPrice.setText("¥" + datas.get(position).getOldPrice());
        // Replaces the paint flags with strike-through alone.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //中划线

        // An open session hides the more button, so popup edit and delete are reachable only while
        // the session is not open; INVISIBLE keeps the layout space.
        if (hasOpen) {

            holder.doMoreImg.setVisibility(View.INVISIBLE);
            holder.panic_progress_ll.setVisibility(View.VISIBLE);
        } else {
            holder.doMoreImg.setVisibility(View.VISIBLE);
            holder.panic_progress_ll.setVisibility(View.INVISIBLE);
        }


        //点击弹出pop
        holder.doMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener is attached on every getView, so a reused view taps through to
                // the position it currently shows.
                showPop(view, position);
            }
        });

        holder.stock_tv.setText("库存: " + datas.get(position).getTotalStock() + "件");
        // Max is the total stock and current is the remaining stock, e.g. total 100 and stock 40
        // fill 40 of 100.
        holder.sellProgressBar.setMaxProgress(datas.get(position).getTotalStock());
        holder.sellProgressBar.setCurProgress(datas.get(position).getStock(), 1000);
        holder.sellProgressBar.setBackgroundResource(R.drawable.progress_bar_bg);
        holder.sellProgressBar.setProgressColor(Color.parseColor("#FFF1744D"));

        holder.shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads onclick at tap time, so the parent's setOnclick must have run before.
                onclick.shareOnclick(datas.get(position));
            }
        });

        return convertView;
    }

    private void showPop(View view, final int position) {


        // The popup and its view are built once and reused for the taps of every row.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            //此为外层布局
            popView = inflater.inflate(R.layout.panic_more_pop_layout, null);
            // Width and height come from dimension resources, truncated to whole pixels.
            popupWindow = new PopupWindow(popView, (int) context.getResources().getDimension(R.dimen.x260),
                    (int) context.getResources().getDimension(R.dimen.x100));
        }

        // Looked up again on each call, then given listeners bound to this position.
        txtPopEdit = (ImageView) popView.findViewById(R.id.txtPopEdit);
        txtPopDelete = (ImageView) popView.findViewById(R.id.txtPopDelete);

        // 需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // Setting a background lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Receives the anchor's x and y on screen.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Places the popup to the left of the anchor and centres it vertically on it, e.g. an
        // anchor at x 900, y 500 with height 60 and a popup 260 by 100 give x 640 and y 500 - 50 +
        // 30 = 480.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(), location[1] - popupWindow.getHeight() / 2 + view.getHeight() / 2);

        txtPopEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissed before the activity starts, so the popup does not stay over the row.
                popupWindow.dismiss();

                Intent intent = new Intent();
                intent.setClass(context, PanicMessageActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen receives the goods bean, type "edit" and the session date.
                bundle.putSerializable("dataBeen", datas.get(position));
                intent.putExtras(bundle);
                intent.putExtra("type", "edit");
                intent.putExtra("date", date);
                context.startActivity(intent);
            }
        });

        txtPopDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //取消抢购
                onclick.deleteOnclick(datas.get(position));
                // The listener is called before the popup closes, with the bean at the captured
                // position.
                popupWindow.dismiss();
            }
        });
    }

    //提供接口，向外传递数据
    public void setOnclick(deleteOnclick click) {
        // Stores the callback used by share taps and by popup delete taps.
        this.onclick = click;
    }

    /**
     * Implemented by the parent adapter, which forwards both calls to its own listener.
     */
    public interface deleteOnclick {
        void deleteOnclick(StoreRushGoodsBean bean);

        void shareOnclick(StoreRushGoodsBean bean);
    }

    public class PanicChildViewHolder {

        private ImageView goodsPicImg;
        private ImageView shareImg;
        private TextView allSoldSign;
        private TextView goodsName;
        private TextView descriptionTv;
        private TextView sellStock;
        private TextView nowPrice;
        private TextView oldPrice;
        private TextView stock_tv;
        private ImageView doMoreImg;
        private CustomProgressBar sellProgressBar;
        private LinearLayout viewBg;
        private LinearLayout panic_progress_ll;

        /**
         * Looks up every row widget once, when the row is first inflated.
         */
        public PanicChildViewHolder(View rootView) {
            goodsPicImg = (ImageView) rootView.findViewById(R.id.goods_pic_img);
            allSoldSign = (TextView) rootView.findViewById(R.id.all_sold_sign);
            goodsName = (TextView) rootView.findViewById(R.id.goods_name);
            sellStock = (TextView) rootView.findViewById(R.id.sell_stock);
            sellProgressBar = (CustomProgressBar) rootView.findViewById(R.id.sell_progress_bar);
            nowPrice = (TextView) rootView.findViewById(R.id.now_price);
            oldPrice = (TextView) rootView.findViewById(R.id.old_price);
            doMoreImg = (ImageView) rootView.findViewById(R.id.do_more_img);
            viewBg = (LinearLayout) rootView.findViewById(R.id.title_bg);
            descriptionTv = (TextView) rootView.findViewById(R.id.description_tv);
            stock_tv = (TextView) rootView.findViewById(R.id.stock_tv);
            panic_progress_ll = (LinearLayout) rootView.findViewById(R.id.panic_progress_ll);
            shareImg = (ImageView) rootView.findViewById(R.id.share_img);
        }
    }
}

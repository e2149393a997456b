/*
 * Shows tracking steps as a vertical timeline, one row per step with its message and time. The
 * first row is highlighted with a green circle and dark text, and every other row is grey. The
 * connector above the first row and the one below the last row are hidden, so the line starts and
 * ends at the circles. Each branch sets every property it changes, so a recycled row never keeps
 * another row's look.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.ExpressageAllJson;
import com.norveren.teabusiness.custom.CircleImageView;

import java.util.List;

public class WatchLogisticsAdapter extends BaseAdapter {

    private Context context;
    private List<ExpressageAllJson> datas;

    public WatchLogisticsAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<ExpressageAllJson> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        if (datas == null) {
            return null;
        }
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WatchViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_watch_logistics,
                    viewGroup, false);
            holder = new WatchViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (WatchViewHolder) view.getTag();
        }
        // Text comes straight from the step's accept station and accept time fields.
        holder.logisticsMessageTv.setText(datas.get(i).getAcceptStation());
        holder.logisticsTimeTv.setText(datas.get(i).getAcceptTime());
        // First row: no line above, green circle and dark text.
        if (i == 0) {
            holder.topView.setVisibility(View.INVISIBLE);
            holder.midCircle.setBackgroundResource(R.drawable.circle_green_img_shape);
            holder.logisticsMessageTv.setTextColor(Color.parseColor("#FF333333"));
            holder.logisticsTimeTv.setTextColor(Color.parseColor("#FF333333"));
        } else {
            // A reused first row gets the look of the other rows back.
            holder.topView.setVisibility(View.VISIBLE);
            holder.midCircle.setBackgroundResource(R.drawable.circle_gray_img_shape);
            holder.logisticsMessageTv.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.logisticsTimeTv.setTextColor(context.getResources().getColor(R.color.text_gray));
        }
        // Hides the line below the last row. In a one-row list both checks match, so both lines
        // are hidden and only the circle is shown.
        if (i == datas.size() - 1) {
            holder.underView.setVisibility(View.INVISIBLE);
        } else {
            holder.underView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the row's views in the view tag so recycled rows skip the findViewById calls.
     */
    private class WatchViewHolder {
        private View topView;
        private View underView;
        private TextView logisticsMessageTv;
        private TextView logisticsTimeTv;
        private CircleImageView midCircle;

        public WatchViewHolder(View view) {
            this.topView = view.findViewById(R.id.top_view);
            this.underView = view.findViewById(R.id.under_view);
            this.logisticsMessageTv = (TextView) view.findViewById(R.id.logistics_message_tv);
            this.logisticsTimeTv = (TextView) view.findViewById(R.id.logistics_time_tv);
            this.midCircle = (CircleImageView) view.findViewById(R.id.mid_circle);
        }
    }
}

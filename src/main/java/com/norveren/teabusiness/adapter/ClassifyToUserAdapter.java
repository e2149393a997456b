/*
 * Lists custom categories with a checkbox each and lets any number of them be chosen. The chosen
 * beans are kept in dataBeen, and each row's check state is derived from whether its bean is in
 * that list. Every check or uncheck updates the list and passes it to the host through GetClass.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.CustomClassBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyToUserAdapter extends BaseAdapter {
    private Context context;
    private List<CustomClassBean.DataBean> datas;
    /**
     * The selection set; it keeps its contents when setDatas replaces the rows, so a row shows as
     * checked only when its bean is still in it by equals.
     */
    private List<CustomClassBean.DataBean> dataBeen = new ArrayList<>();
    private GetClass getClass;

    public ClassifyToUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the displayed rows change here; earlier selections stay in dataBeen.
     */
    public void setDatas(List<CustomClassBean.DataBean> datas) {
        this.datas = datas;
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_logistics, parent, false);
            holder = new ClassifyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyViewHolder) convertView.getTag();
        }
        holder.classifyTv.setText(datas.get(position).getTypeName());
        // A recycled box first drops the old row's listener and shows whether this row is chosen.
        holder.classifyCheckbox.setOnCheckedChangeListener(null);
        // The check is set while the listener is null, so restoring state does not add or remove
        // anything.
        holder.classifyCheckbox.setChecked(dataBeen.contains(datas.get(position)));
        holder.classifyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Adds on check and removes the first equal entry on uncheck, then hands the host
                // the same list object each time rather than a copy.
                if (b) {
                    dataBeen.add(datas.get(position));
                } else {
                    dataBeen.remove(datas.get(position));
                }
                getClass.getClassify(dataBeen);


            }
        });
        return convertView;
    }

    public class ClassifyViewHolder {
        private TextView classifyTv;
        private CheckBox classifyCheckbox;

        public ClassifyViewHolder(View rootView) {
            classifyTv = (TextView) rootView.findViewById(R.id.logistics_tv);
            classifyCheckbox = (CheckBox) rootView.findViewById(R.id.logistics_checkbox);
        }
    }

    /**
     * Receives the full current selection after every change, including when it becomes empty.
     */
    public interface GetClass {
        void getClassify(List<CustomClassBean.DataBean> classify);
    }

    public void setGetClass(GetClass getClass) {
        this.getClass = getClass;
    }
}

/*
 * Shows provinces with checkboxes for choosing several, and keeps the chosen ones in the citys
 * list. setId takes two comma-separated id strings. Ids in the first mark provinces that start
 * selected, and ids in the second mark rows that are greyed out with their checkbox hidden. setId
 * and setCityInterface must both run before setDatas, which reads thisid and calls the callback.
 * Each check change updates citys, removes entries with the same province name, and passes the
 * same list object to AdapterCityInterface.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectProvinceAdapter extends BaseAdapter {


    private List<ProvinceBean.DataBean> datas;
    private Context context;
    /**
     * The current selection, owned by the adapter; the callback receives this list itself, so
     * later changes here show in the caller's reference.
     */
    private List<ProvinceBean.DataBean> citys = new ArrayList<>();
    private String[] thisid;
    private String[] othersid;


    public SelectProvinceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Matching entries are appended to citys, which is not cleared first, and the callback is then
     * given the selection.
     */
    public void setDatas(List<ProvinceBean.DataBean> datas) {
        this.datas = datas;
        // The provinces listed in the first id string start selected.
        for (ProvinceBean.DataBean data : datas) {
            if (Arrays.asList(thisid).contains(data.getProvinceid())) {
                citys.add(data);
            }
        }
        cityInterface.getCity(citys);
        this.notifyDataSetChanged();
    }

    public void setId(String thisId, String othersId) {
        // Example: "3,7" becomes ["3","7"]; every id comparison uses these string pieces.
        this.thisid = thisId.split(",");
        this.othersid = othersId.split(",");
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        selectViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_province,
                    viewGroup, false);
            holder = new selectViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (selectViewHolder) convertView.getTag();
        }
        // Recycled rows keep the previous row's state and listener, so both are reset before the
        // id matches below; the check shows whether the province is in the selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Membership uses the bean's equals, so the row shows checked only if that bean is in
        // citys.
        holder.checkBox.setChecked(citys.contains(datas.get(position)));
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.textView.setTextColor(Color.parseColor("#FF333333"));
        holder.textView.setText(datas.get(position).getProvince());

        // The whole array is scanned; a match hides the checkbox and greys the text, so that
        // province cannot be toggled from here.
        for (int i = 0; i < othersid.length; i++) {
            if (othersid[i].equals(datas.get(position).getProvinceid())) {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.textView.setTextColor(Color.parseColor("#bfbfbf"));
            }
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    citys.add(datas.get(position));
                } else {
                    citys.remove(datas.get(position));
                }
                // Removes entries with the same province name, keeping the later one. Example: [A,
                // B, A2] with A2 named like A: at i=2, j=0 matches, A goes and the list is [B,
                // A2]. i and j step back to 1 and -1, so the loop next compares A2 with B, with no
                // match.
                for (int i = 0; i < citys.size(); i++) {
                    for (int j = 0; j < i; j++) {
                        if (citys.get(i).getProvince().equals(citys.get(j).getProvince())) {
                            citys.remove(citys.get(j));
                            // the entry at i moved down one place, and the next to compare is now at j
                            i--;
                            j--;
                        }
                    }
                }
                cityInterface.getCity(citys);
            }
        });

        return convertView;
    }

    public class selectViewHolder {
        public CheckBox checkBox;
        public TextView textView;

        public selectViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.province_checkbox);
            textView = (TextView) view.findViewById(R.id.province_tv);
        }
    }

    /**
     * Called from setDatas and on every toggle, so it must be set first.
     */
    private AdapterCityInterface cityInterface;

    public void setCityInterface(AdapterCityInterface cityInterface) {
        this.cityInterface = cityInterface;
    }

    public interface AdapterCityInterface {
        void getCity(List<ProvinceBean.DataBean> citys);
    }
}

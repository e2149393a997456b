/*
 * Lists goods types with a checkbox each and allows at most one to be checked at a time. The
 * checked row's position is kept in tempPosition. Each checkbox gets its row position as its view
 * id. When a box is checked, the previously checked box is found through the activity by that id
 * and unchecked. The host learns of each new choice through GetSelect.
 */
package com.norveren.teabusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.GoodsTypeListBean;

import java.util.List;

public class ClassifyToAdapter extends BaseAdapter {
    private List<GoodsTypeListBean.DataBean> itemData;
    private Activity activity;
    /**
     * Position of the checked row, or -1 when none is checked; getView uses it to restore the
     * check on recycled views.
     */
    private int tempPosition = -1;
    private GetSelect getSelects;

    public ClassifyToAdapter(Activity context) {
        activity = context;
    }

    public void setItemData(List<GoodsTypeListBean.DataBean> itemData) {
        this.itemData = itemData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemData == null ? 0 : itemData.size();
    }

    @Override
    public Object getItem(int position) {
        return itemData == null ? null : itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassToViewHolder classToViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_select_logistics, parent, false);
            classToViewHolder = new ClassToViewHolder(convertView);
            convertView.setTag(classToViewHolder);
        } else {
            classToViewHolder = (ClassToViewHolder) convertView.getTag();
        }
        classToViewHolder.classtoTv.setText(itemData.get(position).getTypename());
        // Using the position as the view id is what lets the listener find the previously checked
        // box with activity.findViewById.
        classToViewHolder.checkBox.setId(position);
        // A recycled box first drops the old row's listener and takes this row's state.
        classToViewHolder.checkBox.setOnCheckedChangeListener(null);
        // The check is set while the listener is null, so restoring state does not report a new
        // choice to the host.
        if (position == tempPosition) {
            classToViewHolder.checkBox.setChecked(true);
        } else {
            classToViewHolder.checkBox.setChecked(false);
        }
        classToViewHolder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Reports the new choice first, then unchecks the old box, whose listener
                        // sets tempPosition to -1, and only then stores the new position. For
                        // example, with row 1 checked and row 3 tapped, tempPosition goes 1, -1,
                        // 3.
                        if (b) {
                            getSelects.getName(itemData.get(position));
                            if (tempPosition != -1) {
                                CheckBox tempCheckBox = (CheckBox) activity.findViewById(tempPosition);
                                // If the old row is off screen no view has that id, so only
                                // tempPosition is updated and the old row shows unchecked when it
                                // is bound again.
                                if (tempCheckBox != null) {
                                    tempCheckBox.setChecked(false);
                                }
                            }
                            tempPosition = compoundButton.getId();
                        } else {
                            // Unchecking reports nothing to the host; it only clears the stored
                            // choice.
                            tempPosition = -1;
                        }
                    }
                });
        return convertView;
    }

    public class ClassToViewHolder {
        private TextView classtoTv;
        public CheckBox checkBox;

        ClassToViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.logistics_checkbox);
            classtoTv = (TextView) itemView.findViewById(R.id.logistics_tv);
        }
    }

    /**
     * Receives the goods type of each newly checked row, but not unchecks.
     */
    public interface GetSelect {
        void getName(GoodsTypeListBean.DataBean dataBean);
    }

    public void setGetSelect(GetSelect getSelect) {
        getSelects = getSelect;
    }
}

/*
 * Lists courier companies as rows with a checkbox and allows only one of them to be checked. It
 * builds on AbsBaseAdapter: that class supplies the layout hook, the holder creation and the
 * per-row binding in onBindViewHolder. Checking a row reports the company and isOk(true) to the
 * registered getLogisticsInterface, then unchecks the row checked before it, found by view id.
 * tempPosition holds the checked position.
 */
package com.norveren.teabusiness.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.AllExpressageBean;

public class SelectLogisticAdapter extends AbsBaseAdapter<AllExpressageBean.DataBean, SelectLogisticAdapter.ThisViewHolder> {

    private Activity activity;

    public SelectLogisticAdapter(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * Called on every check, so setAnInterface must run before the user can check a row.
     */
    private getLogisticsInterface anInterface;
    @Override
    protected int setItemLayout(int viewType) {
        return R.layout.item_select_logistics;
    }

    @Override
    protected ThisViewHolder onCreateViewHolder(View contentView, int viewType) {
        return new ThisViewHolder(contentView);
    }

    @Override
    protected void onBindViewHolder(ThisViewHolder holder, final AllExpressageBean.DataBean itemData, final int position) {
        holder.logisticsTv.setText(itemData.getExpressagename());

        // The checkbox id is its position, so the previously checked one can be found and unchecked
        holder.checkBox.setId(position);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check notifies the callback; an uncheck just clears tempPosition, so the
                // listener never hears that nothing is selected.
                if (isChecked) {
                    Log.d("ssssss", "itemData:" + itemData);
                    anInterface.getLogistics(itemData);
                    anInterface.isOk(true);
                    // The previous box is found through the activity by its id, which is its
                    // position; if that row is not on screen the lookup gives null and is skipped.
                    if (tempPosition != -1) {
                        CheckBox tempCheckBox = (CheckBox) activity.findViewById(tempPosition);
                        if (tempCheckBox != null) {
                            tempCheckBox.setChecked(false);
                        }
                    }
                    // Assigned after the uncheck above, whose listener resets tempPosition to -1,
                    // so the new position is what remains.
                    tempPosition = buttonView.getId();
                } else {
                    tempPosition = -1;
                }
            }
        });
        // The state of a recycled box is restored from tempPosition so it matches this row.
        if (position == tempPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    /**
     * Position of the checked row, or -1 when none.
     */
    private int tempPosition = -1;

    public class ThisViewHolder extends BaseHolder {
        public CheckBox checkBox;
        private TextView logisticsTv;

        public ThisViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.logistics_checkbox);
            logisticsTv = (TextView) itemView.findViewById(R.id.logistics_tv);
        }
    }

    public void setAnInterface(getLogisticsInterface anInterface) {
        this.anInterface = anInterface;
    }

    public interface getLogisticsInterface{
        void getLogistics(AllExpressageBean.DataBean dataBean);
        void isOk(boolean isOk);
    }

}

/*
 * Lists freight templates, each row showing its name, default charge and a nested list of
 * per-region terms fed to a FreightModuleDetailsAdapter. The type field picks the row mode: 1
 * shows a delete button that opens a CustomDialog, whose confirm answer comes back through
 * getChoose and posts a delete request, removing the row when the status is true. Any other value
 * shows a checkbox for picking one template, reported through finishInterface. tempPosition holds
 * the checked row, or -1 for none, and is shared between getView and the checkbox listeners.
 */
package com.norveren.teabusiness.adapter;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.FreightModuleListBean;
import com.norveren.teabusiness.custom.CustomDialog;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreightModuleAdapter extends BaseAdapter implements CustomDialog.chooseDialogListener {

    private Activity context;
    private List<FreightModuleListBean.DataBean> datas;
    /**
     * Index of the checked row in selection mode, or -1 when none is checked; it also serves as
     * the view id used to find and uncheck the previous box.
     */
    private int tempPosition = -1;
    private FreightModuleDetailsAdapter adapter;
    /**
     * Row mode: 1 means delete mode, any other value means selection mode; setType refreshes the
     * list so rows are rebuilt in the new mode.
     */
    private int type;
    /**
     * Replaced on every getView call; the delete click and getChoose both read this field, so they
     * use the dialog made by the most recent getView.
     */
    private CustomDialog dialog;
    /**
     * Must be set through setAnInterface before any checkbox is checked, since the change listener
     * calls it directly.
     */
    private finishInterface anInterface;
    private final int sign = 10014;

    public FreightModuleAdapter(Activity context) {
        this.context = context;
    }

    public void setDatas(List<FreightModuleListBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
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
        dialog = new CustomDialog(context);
        dialog.setChooseListener(this);
        FreightViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_freight_lv, parent, false);
            holder = new FreightViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FreightViewHolder) convertView.getTag();
        }
        // A new details adapter is built on each row binding and filled with that row's region
        // terms; the field ends up holding the last row's adapter.
        adapter = new FreightModuleDetailsAdapter(context);
        adapter.setDatas(datas.get(position).getInclPostageProvisos());
        holder.moduleDetailsLv.setAdapter(adapter);
        holder.moduleDetailsLv.setClickable(false);
        holder.moduleNameTv.setText(datas.get(position).getTepleteName());
        if (type == 1) {
            holder.deleteModuleFl.setVisibility(View.VISIBLE);
        } else {
            holder.moduleCheckboxFl.setVisibility(View.VISIBLE);
        }
        // The checkbox id is the row position, which lets the listener find the previously checked
        // box by tempPosition through findViewById on the activity.
        holder.moduleCheckbox.setId(position);
        if (type == 1) {
            holder.deleteModuleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.setTag("delete");
                    dialog.inputText("是否删除模板:" + datas.get(position).getTepleteName());
                    dialog.setThisPosition(position);
                    dialog.show();
                }
            });
        } else {
            // A recycled box first drops the old row's listener and takes this row's state.
            holder.moduleCheckbox.setOnCheckedChangeListener(null);
            // Only the row whose index equals tempPosition shows as checked; e.g. with
            // tempPosition 2, row 2 is checked and rows 0, 1 and 3 are cleared.
            if (position == tempPosition) {
                holder.moduleCheckbox.setChecked(true);
            } else {
                holder.moduleCheckbox.setChecked(false);
            }
            holder.moduleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a row reports it to the listener first and then unchecks the
                    // previous box if it is on screen. That uncheck fires the other box's listener
                    // with false, setting tempPosition to -1, before this row's id is stored.
                    if (isChecked) {
                        anInterface.isFinish(true);
                        anInterface.getFreightModule(datas.get(position));
                        if (tempPosition != -1) {
                            CheckBox tempCheckBox = (CheckBox) context.findViewById(tempPosition);
                            if (tempCheckBox != null) {
                                tempCheckBox.setChecked(false);
                            }
                        }
                        tempPosition = buttonView.getId();
                    } else {
                        tempPosition = -1;
                    }
                }
            });
        }
        holder.tv1.setText("默认运费:  运费");
        holder.freightTv.setText(datas.get(position).getCarryModePiece()+"");
        // A postage of 0 means no free-shipping threshold, so only the unit follows the price; any
        // other value also appends the piece count needed for free shipping, e.g. 3.
        if (datas.get(position).getCarryModePostage() == 0) {
            holder.numberTv.setText("元。");
        } else {
            holder.numberTv.setText("元,  满" + datas.get(position).getCarryModePostage() + "件包邮。");
        }
        return convertView;
    }

    public class FreightViewHolder {
        public TextView moduleNameTv;
        public ImageView deleteModuleBtn;
        public MaxListView moduleDetailsLv;
        public FrameLayout deleteModuleFl;
        public CheckBox moduleCheckbox;
        public FrameLayout moduleCheckboxFl;
        public TextView tv1;
        public TextView freightTv;
        public TextView numberTv;

        public FreightViewHolder(View view) {
            moduleNameTv = view.findViewById(R.id.module_name_tv);
            deleteModuleBtn = view.findViewById(R.id.delete_module_btn);
            moduleDetailsLv = view.findViewById(R.id.module_details_lv);
            deleteModuleFl = view.findViewById(R.id.delete_module_fl);
            moduleCheckbox = view.findViewById(R.id.module_checkbox);
            moduleCheckboxFl = view.findViewById(R.id.module_checkbox_fl);
            tv1 = view.findViewById(R.id.tv1);
            freightTv = view.findViewById(R.id.freight_tv);
            numberTv = view.findViewById(R.id.number_tv);
        }
    }

    /**
     * Posts the template id to the delete endpoint; on a response whose status is true, the row at
     * position is removed from the shared list and the list is refreshed. A false status or a JSON
     * error leaves the list unchanged.
     */
    private void postDeleteFreight(String fareTemplateId, final int position) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("fareTemplateId", fareTemplateId);
        MyAsyncHttp.post(MyUrlUtil.DELETE_FREIGHT, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {

            }

            @Override
            public void onAfter(int what) {

            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    if (response.getBoolean("status")) {
                        datas.remove(position);
                        notifyDataSetChanged();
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
    public void getChoose(CustomDialog.Type type, Object tag, int position) {
        // Only dialogs tagged delete are handled, and the row index comes from the dialog field
        // rather than the position argument. Confirm sends the delete request and closes the
        // dialog; any other answer only closes it.
        if (tag.equals("delete")) {
            if (type == CustomDialog.Type.SURE) {
                postDeleteFreight(datas.get(dialog.getThisPosition()).getFareTemplateId(), dialog.getThisPosition());
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Selection-mode callbacks. When a row is checked, isFinish(true) is called first, then
     * getFreightModule with that row's bean.
     */
    public interface finishInterface {
        void isFinish(boolean isFinish);

        void getFreightModule(FreightModuleListBean.DataBean dataBean);
    }

    public void setAnInterface(finishInterface anInterface) {
        this.anInterface = anInterface;
    }
}

/*
 * Shows one editable freight rule per AddModuleBean in a RecyclerView, and writes each edit
 * straight back into the caller's list. Each bound row writes to its own list entry. The freight
 * and number fields do this through text watchers. The region row opens SelectProvinceActivity and
 * receives the chosen provinces through a static callback. The delete icon removes the entry and
 * redraws every row, so the positions captured in each listener are bound again. The caller reads
 * the results from the same list it passed to setDatas.
 */
package com.norveren.teabusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.SelectProvinceActivity;
import com.norveren.teabusiness.bean.AddModuleBean;
import com.norveren.teabusiness.bean.ProvinceBean;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.filter.EditInputFilter;

import java.util.List;

public class AddFreightRVAdapter extends RecyclerView.Adapter<AddFreightRVAdapter.AddFreightViewHolder> {
    private Context context;
    /**
     * Held by reference rather than copied, so removals and setter calls made here change the
     * caller's list.
     */
    private List<AddModuleBean> datas;

    public AddFreightRVAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and rebinds every row; a null list shows no rows.
     */
    public void setDatas(List<AddModuleBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public AddFreightViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_freight_moudle_rv, parent, false);
        return new AddFreightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddFreightViewHolder holder, final int position) {
        // The captured position is only valid until the list changes, which is why removal is
        // followed by a full notifyDataSetChanged instead of a single-item notify.
        holder.deleteAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datas.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.selectDistanceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The callback is set statically on the activity before it starts, so the
                // selection comes back to this holder and position rather than through
                // onActivityResult.
                SelectProvinceActivity.setCityInterface(new SelectProvinceActivity.ActivityCityInterface() {
                    @Override
                    public void getCity(List<ProvinceBean.DataBean> city) {
                        StringBuffer nameBuffer = new StringBuffer();
                        StringBuffer idBuffer = new StringBuffer();
                        // Joins names and ids with commas; for provinces A (id 1) and B (id 2) the
                        // loop builds "A,B," and "1,2," and the deletes below cut the trailing
                        // comma.
                        for (int i = 0; i < city.size(); i++) {
                            nameBuffer.append(city.get(i).getProvince() + ",");
                            idBuffer.append(city.get(i).getProvinceid() + ",");
                        }
                        // With an empty selection both buffers have length 0, delete(-1, 0)
                        // throws, the exception is caught, and the row is given empty name and id
                        // strings.
                        try {
                            nameBuffer.delete(nameBuffer.length() - 1, nameBuffer.length());
                            idBuffer.delete(idBuffer.length() - 1, idBuffer.length());
                        } catch (StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        holder.selectDistanceTv.setText(nameBuffer);
                        // Ids are stored for sending and names for display; onBindViewHolder
                        // restores the name from here.
                        datas.get(position).setSelectCity(idBuffer.toString());
                        datas.get(position).setCityName(nameBuffer.toString());
                    }
                });
                // Collects every other row's selected ids, each followed by a comma; with rows
                // "1,2", this row, and "5", the result is "1,2,5,".
                String otherId = "";
                for (int i = 0; i < datas.size(); i++) {
                    if (i != position) {
                        otherId += datas.get(i).getSelectCity() + ",";
                    }
                }
                intent.setClass(context, SelectProvinceActivity.class);
                // Passes this row's current ids as "thisId" and the other rows' ids as "othersId".
                intent.putExtra("thisId", datas.get(position).getSelectCity());
                intent.putExtra("othersId", otherId);
                context.startActivity(intent);
            }
        });
        // setFilters replaces the field's filters, so binding again does not stack up extra
        // EditInputFilter instances.
        InputFilter[] filters = {new EditInputFilter()};
        holder.freightTv.setFilters(filters);
        // Restores the stored values because this holder may have shown another row before. That
        // row's watchers are dropped first, so neither the restore nor later edits land in its data.
        holder.freightTv.removeTextChangedListener(holder.freightWatcher);
        holder.numberTv.removeTextChangedListener(holder.numberWatcher);
        holder.selectDistanceTv.setText(datas.get(position).getCityName());
        holder.freightTv.setText(datas.get(position).getFreightEt());
        holder.numberTv.setText(datas.get(position).getNumEt());
        // The watcher is kept on the holder so the next bind can remove it before restoring text.
        holder.freightTv.addTextChangedListener(holder.freightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the full field text into the bound entry after every change, so the list
                // always holds what is on screen.
                datas.get(position).setFreightEt(holder.freightTv.getText().toString());
            }
        });
        holder.numberTv.addTextChangedListener(holder.numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                datas.get(position).setNumEt(holder.numberTv.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Treats a list that was never set as empty.
        return datas == null ? 0 : datas.size();
    }

    class AddFreightViewHolder extends RecyclerView.ViewHolder {

        TextView selectDistanceTv;
        RelativeLayout selectDistanceRl;
        EditTextWithDel freightTv;
        EditTextWithDel numberTv;
        ImageView deleteAddressBtn;
        /**
         * The watchers currently attached to the two fields; they are null until the first bind.
         */
        TextWatcher freightWatcher, numberWatcher;


        public AddFreightViewHolder(View itemView) {
            super(itemView);
            selectDistanceTv = (TextView) itemView.findViewById(R.id.select_distance_tv);
            selectDistanceRl = (RelativeLayout) itemView.findViewById(R.id.select_distance_rl);
            freightTv = (EditTextWithDel) itemView.findViewById(R.id.freight_tv);
            numberTv = (EditTextWithDel) itemView.findViewById(R.id.number_tv);
            deleteAddressBtn = (ImageView) itemView.findViewById(R.id.delete_address_btn);

        }
    }
}

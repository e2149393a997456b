/*
 * Lists the seller's custom categories and, in edit mode, lets each row be renamed or deleted
 * through server calls. Renaming opens an AlertDialog, posts the new name, and on success asks the
 * host through Refresh to reload, leaving the local list unchanged. Deleting shows a CustomDialog
 * tagged "delete" and holding the row position. The choice comes back through getChoose, which
 * posts the deletion and removes the row locally once the server reports success. Both requests
 * use the same request code and read only the boolean "status" from the reply.
 */
package com.norveren.teabusiness.adapter;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.bean.CustomClassBean;
import com.norveren.teabusiness.custom.CustomDialog;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyAdapter extends BaseAdapter implements View.OnClickListener, CustomDialog.chooseDialogListener {
    private Context context;
    private List<CustomClassBean.DataBean> datas;
    private boolean isEdit;
    private AlertDialog dialog;
    private CustomDialog customDialog;
    /**
     * Request code passed with both POSTs and handed back to the callbacks as what.
     */
    private final int sign = 10008;
    /**
     * Host listener told to reload after a successful rename; set through setRefresh.
     */
    private Refresh refresh;


    public ClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<CustomClassBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Switching edit mode redraws all rows so the rename and delete icons appear or hide together.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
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
        // A new confirmation dialog replaces the field on every getView call, so the delete click
        // below and getChoose both use whichever instance was created last.
        customDialog = new CustomDialog(context);
        customDialog.setChooseListener(this);
        ClassifyVewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_lv, parent, false);
            holder = new ClassifyVewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyVewHolder) convertView.getTag();
        }
        // The icon strip is GONE rather than INVISIBLE outside edit mode, so it takes no room in
        // the row.
        if (isEdit) {
            holder.classifyImgLl.setVisibility(View.VISIBLE);
        } else {
            holder.classifyImgLl.setVisibility(View.GONE);
        }
        holder.classifyRewriteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh rename dialog on each click and keeps it in the shared dialog
                // field so the two buttons can close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null, false);
                final EditText editText = (EditText) view.findViewById(R.id.dialog_et);
                view.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name only shows a toast and leaves the dialog open; otherwise
                        // the rename is posted and the dialog closes without waiting for the
                        // reply.
                        if (StringUtils.isEmpty(editText.getText().toString())) {
                            Utils.showTextToast(context, "分类名称不能为空");
                        } else {
                            postUpdateClass(datas.get(position).getCustomTypeId(), editText.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView textView = (TextView) view.findViewById(R.id.dialog_title_tv);
                textView.setText(R.string.editClassifyName);
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Size and content are set on the window after show(), and the content replaces
                // the window's view instead of going through the builder.
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().setContentView(view);
                // AlertDialog sets this flag when it finds no text input, which keeps the soft
                // keyboard away; clearing it lets the EditText in the custom view open the
                // keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        holder.classifyNameTv.setText(datas.get(position).getTypeName());
        holder.classifyDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is what getChoose checks; the stored position tells it which row to
                // delete.
                customDialog.setTag("delete");
                customDialog.inputText("是否删除分类:" + datas.get(position).getTypeName());
                customDialog.setThisPosition(position);
                customDialog.show();
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    class ClassifyVewHolder {
        LinearLayout classifyImgLl;
        TextView classifyNameTv;
        TextView classifyNumberTv;
        ImageView classifyRewriteImg;
        ImageView classifyDeleteImg;
        ImageView classifyRemoveImg;

        public ClassifyVewHolder(View view) {
            classifyImgLl = (LinearLayout) view.findViewById(R.id.classify_img_ll);
            classifyNameTv = (TextView) view.findViewById(R.id.classify_name_tv);
            classifyNumberTv = (TextView) view.findViewById(R.id.classify_number_tv);
            classifyRewriteImg = (ImageView) view.findViewById(R.id.classify_rewrite_img);
            classifyDeleteImg = (ImageView) view.findViewById(R.id.classify_delete_img);
            classifyRemoveImg = (ImageView) view.findViewById(R.id.classify_remove_img);
        }
    }

    /**
     * 删除分类
     */
    private void postDeleteClass(String goodTypeId, final int position) {
        // The server identifies the category by the "goodTypeId" field, filled from the row's
        // custom type id.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("goodTypeId", goodTypeId);
        // the row itself, since an earlier reply may have moved it
        final CustomClassBean.DataBean bean = datas.get(position);
        MyAsyncHttp.post(MyUrlUtil.DELETE_CUSTOM_CLASS, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {

            }

            @Override
            public void onAfter(int what) {

            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    // Only a true status removes the row and shows the server's message; a false
                    // status or a failed request leaves the list unchanged.
                    if (response.getBoolean("status")) {
                        Utils.showTextToast(context, response.getString("message"));
                        datas.remove(bean);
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

    /**
     * 修改分类
     */
    private void postUpdateClass(String goodTypeId, String typename) {
        // Sends the new name as "typename" together with the category id.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("typename", typename);
        bodyMap.put("goodTypeId", goodTypeId);
        MyAsyncHttp.post(MyUrlUtil.UPDATE_CUSTOM_CLASS, bodyMap, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {

            }

            @Override
            public void onAfter(int what) {

            }

            @Override
            public void onResponse(JSONObject response, int what) {
                try {
                    // On success the host reloads the list instead of the row being renamed
                    // locally, so setRefresh is expected to have been called before.
                    if (response.getBoolean("status")) {
                        refresh.toRefresh(true);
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
        // Acts only on the "delete" tag; the row position comes from customDialog, and any answer
        // other than SURE just closes the dialog.
        if (tag.equals("delete")) {
            if (type == CustomDialog.Type.SURE) {
                postDeleteClass(datas.get(customDialog.getThisPosition()).getCustomTypeId(), customDialog.getThisPosition());
                customDialog.dismiss();
            } else {
                customDialog.dismiss();
            }
        }
    }

    /**
     * Implemented by the host screen to reload categories after a rename.
     */
    public interface Refresh {
        void toRefresh(boolean isRefresh);
    }

    public void setRefresh(Refresh refresh) {
        this.refresh = refresh;
    }
}

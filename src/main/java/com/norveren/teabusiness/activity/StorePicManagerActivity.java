/*
 * Manages the store's gallery pictures. It loads the current set from the server, lets the user
 * add photos through a picker or delete one, and supports a long press to drag items into a new
 * order. findStoreInfo fills list and snapshots it into sourceList. Uploads and deletions both go
 * through updateStorePics and reload through findStoreInfo on success. On leaving, tip compares
 * list with the snapshot and, if the order or count differs, asks through the dialog whether to
 * send the new order with doSortStoreDetailPic; every request carries sign, which onDestroy uses
 * to stop them.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.PicManagerRecyclerAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.bean.StoreDetail;
import com.norveren.teabusiness.custom.CustomDialog;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;
import com.norveren.teabusiness.tools.recyclerhelper.MyItemTouchCallback;
import com.norveren.teabusiness.tools.recyclerhelper.OnRecyclerItemClickListener;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePicManagerActivity extends BaseActivity implements PicManagerRecyclerAdapter.DeleteItem, CustomDialog.chooseDialogListener {
    private static final String TAG = "StorePicManagerActivity";
    private SimpleTitleBar title_bar;
    public RecyclerView recyclerList;
    /**
     * list is the instance given to the adapter and the one read by getIds and isListChange;
     * sourceList is a position-by-position snapshot taken after each successful load and stays
     * null until the first one.
     */
    private List<GoodsImageBean> list, sourceList;
    private PicManagerRecyclerAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private CustomDialog dialog;
    /**
     * Request code for the photo picker, matched again in onActivityResult.
     */
    private final int ADDPAGEFLAG = 20;
    /**
     * Tag shared by all three requests of this screen so onDestroy can stop them together.
     */
    private int sign = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_pic_manager);
        setTAG(TAG);
        initView();
        dialog = new CustomDialog(this);
        dialog.setChooseListener(this);
    }

    private void initView() {
        title_bar = (SimpleTitleBar) findViewById(R.id.title_bar);
        title_bar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tip();
            }
        });
        list = new ArrayList<>();
        /*伪造数据*/
        for (int i = 0; i < 4; i++) {
            GoodsImageBean object = new GoodsImageBean("", true);
            object.setId(i + "");
            list.add(object);
        }
        adapter = new PicManagerRecyclerAdapter(this, list);
        adapter.setDeleteItem(this);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        recyclerList.setHasFixedSize(true);
        recyclerList.setAdapter(adapter);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        // Dragging is driven by a callback built on the adapter; the long-press listener below is
        // what starts a drag.
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerList);
        recyclerList.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerList) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                //如果不需要实现长按拖动效果的话，这个地方可以不重写
                itemTouchHelper.startDrag(vh);
            }
        });
        findStoreInfo();
    }

    public ItemTouchHelper getItemTouchHelper(){
        return itemTouchHelper;
    }

    private void tip() {
        // A null sourceList means no load has succeeded yet, so there is nothing to compare and
        // the screen just closes.
        if (sourceList != null && isListChange()) {
            dialog.inputText("确定保存修改吗?");
            // The tag lets getChoose recognise this prompt.
            dialog.setTag("change");
            dialog.show();
        } else {
            finish();
        }
    }

    public void addPic(View view) {
        // Allows up to 14 photos per pick.
        clickUploadImage(ADDPAGEFLAG, 14);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDPAGEFLAG:
                if (resultCode == RESULT_OK) {
                    List<ImageInfo> myFiles = (ArrayList<ImageInfo>) data.getSerializableExtra("photoList");
                    // Reversed before upload, so the picker's last selection becomes the first
                    // file sent.
                    Collections.reverse(myFiles);
                    File[] file = new File[myFiles.size()];
                    for (int i = 0; i < myFiles.size(); i++) {
                        ImageInfo image = myFiles.get(i);
                        // The bean is built only to reuse its path handling; just the File array
                        // is kept.
                        GoodsImageBean goodsImageBean = new GoodsImageBean(image.path, true);
                        file[i] = new File(Utils.interceptFile(goodsImageBean.getFilePath()));
                    }
                    // An empty id string together with files means add only, remove nothing.
                    updateStorePics("", file);
                }
                break;
        }
    }

    /**
     * Serves both adding and deleting: ids names pictures to remove (empty when adding) and files
     * carries new images (null when deleting). A true status triggers a full reload so list and
     * sourceList match the server again.
     */
    private void updateStorePics(String ids, File[] files) {
        Map<String, String> map = new HashMap<>();
        map.put("storePicIds", ids);
        MyAsyncHttp.postFile(MyUrlUtil.UPDATESTOREPICS, map, files, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                LogUtil.i(response.toString());
                try {
                    // The server message is toasted whether or not status is true.
                    Utils.showTextToast(StorePicManagerActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        findStoreInfo();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(StorePicManagerActivity.this);
            }
        });
    }

    public void clickUploadImage(int flag, int num) {
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 12);
        intent.putExtra("EXTRA_MAX", num); // max selected image count
        startActivityForResult(intent, flag);
    }

    private void findStoreInfo() {
        MyAsyncHttp.post(MyUrlUtil.FINDSTOREINFO, null, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                LogUtil.i(response.toString());
                try {
                    Utils.showTextToast(StorePicManagerActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        JSONArray jarr = response.getJSONArray("storePics");
                        // Placeholders or earlier entries are dropped before rebuilding from
                        // storePics.
                        list.clear();
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject js = jarr.getJSONObject(i);
                            StoreDetail store = new Gson().fromJson(js.toString(), StoreDetail.class);
                            GoodsImageBean goodsImageBean = new GoodsImageBean(store.getPic(), false);
                            goodsImageBean.setId(store.getStorepicid());
                            list.add(goodsImageBean);
                        }
                        // Collections.copy needs a destination at least as long as the source, so
                        // sourceList is first filled with list.size() nulls and then overwritten.
                        // It then holds the same bean references in the loaded order, so later
                        // moves within list show up as position mismatches.
                        sourceList = new ArrayList<>(Arrays.asList(new GoodsImageBean[list.size()]));
                        Collections.copy(sourceList, list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(StorePicManagerActivity.this);
            }
        });

    }

    /**
     * Sends the current order of ids. Only a true status closes the screen, so on failure the user
     * stays here with the reordered list.
     */
    private void doSortStoreDetailPic() {
        Map<String, String> map = new HashMap<>();
        map.put("storePicIds", getIds());
        MyAsyncHttp.post(MyUrlUtil.DOSORTSTOREDETAILPIC, map, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int what) {
                LogUtil.i(response.toString());
                try {
                    Utils.showTextToast(StorePicManagerActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int what) {
                Utils.handleHttpError(StorePicManagerActivity.this);
            }
        });
    }

    /**
     * Joins ids in list order with commas, e.g. ids "7", "3", "9" give "7,3,9"; an empty list
     * gives "".
     */
    private String getIds() {
        String ids = "";
        for (GoodsImageBean imageBean : list) {
            if (StringUtils.isEmpty(ids)) {
                ids += imageBean.getId();
            } else {
                ids += "," + imageBean.getId();
            }
        }
        return ids;
    }

    /**
     * Reports a change when the sizes differ or any position holds a bean not equal to the
     * snapshot's. Example: snapshot [A, B, C] against list [B, A, C] fails at index 0 and returns
     * true, while an identical order returns false. Callers must check sourceList for null first,
     * as tip does.
     */
    private boolean isListChange() {
        if (list.size() == sourceList.size()) {
            for (int i = 0; i < list.size(); i++) {
                if (sourceList.get(i).equals(list.get(i))) {
                    continue;
                }
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same save prompt as the title bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tip();
        }
        // Returns false for every key without calling the superclass.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the requests this screen tagged with sign.
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    public void delete(String id) {
        updateStorePics(id, null);
    }

    @Override
    public void getChoose(CustomDialog.Type type, Object tag, int position) {
        // Only the "change" prompt is handled. Confirming sends the new order and leaves closing
        // to its success reply; any other choice closes without saving.
        if (tag.equals("change")) {
            if (type == CustomDialog.Type.SURE) {
                doSortStoreDetailPic();
                dialog.dismiss();
            } else {
                dialog.dismiss();
                finish();
            }
        }
    }
}

/*
 * Lets a store create or edit a timed rush sale for one goods item. The user fills in price,
 * stock, purchase limit, title, description, date and time, and picks a cover picture, then
 * confirms in a dialog before an HTTP post is sent. onCreate reads the "type" extra to choose
 * create or edit mode, and loads the matching bean from the "dataBeen" extra. Tapping the cover
 * opens PhotoPickActivity, whose result is passed to TailorPhotoActivity for cropping; the cropped
 * bitmap comes back through the callback registered in onCreate and is kept in the file field. The
 * create button checks isOk and opens the dialog, whose confirm button calls postCreate or
 * postEdit; onDestroy stops all requests tagged with sign.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.bean.PanicGoodsBean;
import com.norveren.teabusiness.bean.PanicListBean;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.filter.EditInputFilter;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;
import com.norveren.teabusiness.tools.pickview.WheelViewUtil;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PanicMessageActivity extends BaseActivity implements View.OnClickListener, WheelViewUtil.getPanicTextListener {
    private static final String TAG = "PanicMessageActivity";
    private TextView panicGoodData, panicGoodTime;
    private EditTextWithDel panicGoodPriceEt, panicGoodNumEt, panicGoodTitleEt, panicGoodDescriptionEt,
            panicGoodLimitNumEt;
    private LinearLayout dataLl, timeLl;
    private WheelViewUtil wheelViewUtil;
    private InputMethodManager manager;
    private ImageView coverImg;
    /**
     * Static, so it is shared by every instance of this screen; set through setFinishs, and called
     * only by postCreate after the server reports success, so it must be set by then.
     */
    private static FinishActivity finishListener;
    private AlertDialog dialog;
    public static final String CREATE = "create";
    public static final String EDIT = "edit";
    /**
     * Either CREATE or EDIT, taken from the intent; it decides which bean supplies the goods id
     * and title, and which request the dialog sends.
     */
    private String type;
    /**
     * Only filled in create mode; postCreate reads its goods id and the dialog shows its title.
     */
    private PanicGoodsBean.DataBean dataBean;
    /**
     * Only filled in edit mode; postEdit reads its goods id and the dialog shows its title.
     */
    private PanicListBean.DataBean.StoreRushGoodsBean rushGoodsBean;
    private Button createBtn;
    /**
     * Cropped cover saved by the crop callback; it stays null until a cover is cropped. isOk needs
     * it in create mode, and in edit mode its presence chooses the multipart upload.
     */
    private File file;
    /**
     * Tag passed with every request from this screen so onDestroy can stop them as a group.
     */
    private final int sign = 10033;
    /**
     * Used both as the picker request code and as the type extra for TailorPhotoActivity; the crop
     * callback ignores bitmaps carrying any other type.
     */
    public static final int SELECT_COVER = 308;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_message);
        setTAG(TAG);
        initView();
        // If the "type" extra is missing, type.equals throws and this catch swallows it, so
        // neither bean is loaded and no default date is set.
        try {
            Bundle bundle = getIntent().getExtras();
            type = getIntent().getStringExtra("type");
            if (type.equals(CREATE)) {
                dataBean = (PanicGoodsBean.DataBean) bundle.getSerializable("dataBeen");
                initCreateData();
            } else if (type.equals(EDIT)) {
                rushGoodsBean = (PanicListBean.DataBean.StoreRushGoodsBean) bundle.getSerializable("dataBeen");
                initEditData(rushGoodsBean, getIntent().getStringExtra("date"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is handed to a static setter on TailorPhotoActivity rather than read
        // through onActivityResult; each cropped cover gets a file named after the current time in
        // milliseconds.
        TailorPhotoActivity.setBitmapInterface(new TailorPhotoActivity.getBitmap() {
            @Override
            public void getPic(Bitmap bitmap, int type, boolean isAdd) {
                if (type == SELECT_COVER) {
                    file = Utils.saveBitmap(System.currentTimeMillis() + "", bitmap);
                    coverImg.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * String concatenation turns a null getter result into the text "null" rather than failing.
     * The limit and time fields are not filled here, so isOk will stay false until the user types
     * a limit.
     */
    private void initEditData(PanicListBean.DataBean.StoreRushGoodsBean bean, String date) {
        panicGoodData.setText(date + "");
        panicGoodPriceEt.setText(bean.getPrice() + "");
        panicGoodNumEt.setText(bean.getTotalStock() + "");
        panicGoodTitleEt.setText(bean.getTitle() + "");
        panicGoodDescriptionEt.setText(bean.getDepict() + "");
        Glide.with(this).load(bean.getPic()).error(R.mipmap.pic_load_false).into(coverImg);
    }

    /**
     * 默认数据 比当前日期大一天
     */
    private void initCreateData() {
        // Calendar.add carries over month and year limits, so the last day of a month rolls over
        // to the first day of the next.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        panicGoodData.setText(format.format(calendar.getTime()));
    }

    private void initView() {
        panicGoodData = (TextView) findViewById(R.id.panic_good_data);
        panicGoodTime = (TextView) findViewById(R.id.panic_good_time);
        panicGoodPriceEt = (EditTextWithDel) findViewById(R.id.panic_good_price_et);
        panicGoodNumEt = (EditTextWithDel) findViewById(R.id.panic_good_num_et);
        panicGoodLimitNumEt = (EditTextWithDel) findViewById(R.id.panic_good_limit_num_et);
        createBtn = (Button) findViewById(R.id.create_btn);
        createBtn.setOnClickListener(this);
        // Only the price field gets EditInputFilter; the other fields accept any text.
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new EditInputFilter();
        panicGoodPriceEt.setFilters(filter);
        dataLl = (LinearLayout) findViewById(R.id.data_ll);
        dataLl.setOnClickListener(this);
        timeLl = (LinearLayout) findViewById(R.id.time_ll);
        timeLl.setOnClickListener(this);
        panicGoodTitleEt = (EditTextWithDel) findViewById(R.id.panic_good_title_et);
        panicGoodDescriptionEt = (EditTextWithDel) findViewById(R.id.panic_good_description_et);
        coverImg = (ImageView) findViewById(R.id.cover_img);
        coverImg.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The date row and the time row open the same wheel picker, and chooseText then sets both
        // the date and the time text at once.
        switch (v.getId()) {
            case R.id.create_btn: {
                // isOk checks the five text fields and the cover only; the date and time texts are
                // not checked.
                if (!isOk()) {
                    Utils.showTextToast(this, "请输入所有选项");
                } else {
                    manager = (InputMethodManager) PanicMessageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏输入法
                    manager.hideSoftInputFromWindow(PanicMessageActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    showDialog();
                }
            }
            break;
            case R.id.time_ll: {
                manager = (InputMethodManager) PanicMessageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏输入法
                manager.hideSoftInputFromWindow(PanicMessageActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                wheelViewUtil = new WheelViewUtil(this, 3);
                wheelViewUtil.setGetPanicTextListener(this);
                wheelViewUtil.show();
            }
            break;
            case R.id.data_ll: {
                manager = (InputMethodManager) PanicMessageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏输入法
                manager.hideSoftInputFromWindow(PanicMessageActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                wheelViewUtil = new WheelViewUtil(this, 3);
                wheelViewUtil.setGetPanicTextListener(this);
                wheelViewUtil.show();
            }
            break;
            case R.id.cover_img: {
                Intent picintent = new Intent();
                picintent.setClass(this, PhotoPickActivity.class);
                // The picked list comes back to onActivityResult with request code SELECT_COVER.
                picintent.putExtra("EXTRA_MODE", 12);
                picintent.putExtra("EXTRA_MAX", 1);//最多可选的图片数量
                startActivityForResult(picintent, SELECT_COVER);
            }
        }
    }

    /**
     * 展示dialog
     */
    private void showDialog() {
        // The dialog is shown before its window is set up; the size, content view and input flag
        // are then applied to that live window. initData fills the inflated view before it is
        // attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.panic_dialog_layout, null, false);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        initData(view, type);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take soft keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 初始化dialog的数据
     */
    private void initData(View view, String type) {
        // The dialog is a read-only summary: each value is copied from the form as it stands when
        // the dialog opens, and the price gets a yen sign prefix.
        TextView panicGoodName = (TextView) view.findViewById(R.id.panic_good_name);
        TextView panic_good_data = (TextView) view.findViewById(R.id.panic_good_data);
        TextView panic_good_time = (TextView) view.findViewById(R.id.panic_good_time);
        TextView panicGoodNum = (TextView) view.findViewById(R.id.panic_good_num);
        TextView panicGoodNumLimit = (TextView) view.findViewById(R.id.panic_good_num_limit);
        TextView panicGoodNewPrice = (TextView) view.findViewById(R.id.panic_good_new_price);
        TextView disagreeBtn = (TextView) view.findViewById(R.id.disagree_btn);
        TextView sureBtn = (TextView) view.findViewById(R.id.sure_btn);
        // 名字
        if (type.equals(CREATE)) {
            panicGoodName.setText(dataBean.getTitle());
        } else {
            panicGoodName.setText(rushGoodsBean.getTitle());
        }
        //日期
        panic_good_data.setText(panicGoodData.getText().toString());
        //时间
        panic_good_time.setText(panicGoodTime.getText().toString());
        //数量
        panicGoodNum.setText(panicGoodNumEt.getText().toString());
        //限购
        panicGoodNumLimit.setText(panicGoodLimitNumEt.getText().toString().trim());
        //价格
        panicGoodNewPrice.setText("\u00a5 " + panicGoodPriceEt.getText().toString());
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog is dismissed right away, and the
                // progress dialog from the callback takes over. In edit mode a null file means no
                // new cover, so the plain post is used.
                if (type.equals(CREATE)) {
                    postCreate();
                } else {
                    if (file != null) {
                        postEdit(true);
                    } else {
                        postEdit(false);
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * @param isEdit 是否更改封面
     */
    private void postEdit(boolean isEdit) {
        // Sends the same field set as postCreate, plus the goods id from the edited entry. With
        // isEdit the cover file goes as a multipart upload; otherwise only form fields are posted
        // and the server keeps its current cover.
        Map<String, String> params = new HashMap();
        params.put("totalStock", panicGoodNumEt.getText().toString().trim());
        params.put("limitNum", panicGoodLimitNumEt.getText().toString().trim());
        params.put("price", panicGoodPriceEt.getText().toString().trim());
        params.put("rushDate", panicGoodData.getText().toString().trim());
        // 目前定死了时间
        params.put("rushTime", "10");
        params.put("goodsId", rushGoodsBean.getGoodsId());
        params.put("depict", panicGoodDescriptionEt.getText().toString().trim());
        params.put("title", panicGoodTitleEt.getText().toString().trim());
        if (isEdit) {
            MyAsyncHttp.postFile(MyUrlUtil.UPDATESTORERUSH, params, file, 2, true, sign, new JsonCallback() {
                // onBefore and onAfter bracket the request with the shared loading dialog.
                @Override
                public void onBefore(int what) {
                    Utils.showProgressDialog(PanicMessageActivity.this.getFragmentManager());
                }

                @Override
                public void onAfter(int what) {
                    Utils.removeLoadingProgressDialog();
                }

                @Override
                public void onResponse(JSONObject responseData, int what) {
                    try {
                        // The server message is always shown; the screen closes only when "status"
                        // is true. A response without these keys only logs the JSONException and
                        // leaves the screen open.
                        Utils.showTextToast(PanicMessageActivity.this, responseData.getString("message"));
                        if (responseData.getBoolean("status")) {
                            PanicMessageActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e, int what) {

                }
            });
        } else {
            MyAsyncHttp.post(MyUrlUtil.UPDATESTORERUSH, params, true, sign, new JsonCallback() {
                @Override
                public void onBefore(int what) {
                    Utils.showProgressDialog(PanicMessageActivity.this.getFragmentManager());
                }

                @Override
                public void onAfter(int what) {
                    Utils.removeLoadingProgressDialog();
                }

                @Override
                public void onResponse(JSONObject responseData, int what) {
                    try {
                        Utils.showTextToast(PanicMessageActivity.this, responseData.getString("message"));
                        if (responseData.getBoolean("status")) {
                            PanicMessageActivity.this.finish();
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

    }


    /**
     * Always uploads the cover, which isOk guarantees is set in create mode. On success it tells
     * finishListener first, then closes this screen.
     */
    private void postCreate() {
        Map<String, String> params = new HashMap();
        params.put("totalStock", panicGoodNumEt.getText().toString().trim());
        params.put("price", panicGoodPriceEt.getText().toString().trim());
        params.put("rushDate", panicGoodData.getText().toString().trim());
        // 目前定死了时间
        params.put("rushTime", "10");
        params.put("goodsId", dataBean.getGoodsId());
        params.put("limitNum", panicGoodLimitNumEt.getText().toString().trim());
        params.put("depict", panicGoodDescriptionEt.getText().toString().trim());
        params.put("title", panicGoodTitleEt.getText().toString().trim());
        MyAsyncHttp.postFile(MyUrlUtil.CREATESTORERUSH, params, file, 2, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int what) {
                Utils.showProgressDialog(PanicMessageActivity.this.getFragmentManager());
            }

            @Override
            public void onAfter(int what) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject responseData, int what) {
                try {
                    Utils.showTextToast(PanicMessageActivity.this, responseData.getString("message"));
                    if (responseData.getBoolean("status")) {
                        finishListener.toFinish(true);
                        PanicMessageActivity.this.finish();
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
     * 判断是否都填满 都填满返回true
     */
    private boolean isOk() {
        // All five text fields must be non-empty after trimming. The cover rule then depends on
        // mode: create needs a cropped file, while edit passes without one. For example, an edit
        // with every field filled and no new cover returns true, and the confirm button then calls
        // postEdit(false).
        if (StringUtils.isEmpty(panicGoodPriceEt.getText().toString().trim())
                || StringUtils.isEmpty(panicGoodNumEt.getText().toString().trim())
                || StringUtils.isEmpty(panicGoodTitleEt.getText().toString().trim())
                || StringUtils.isEmpty(panicGoodDescriptionEt.getText().toString().trim())
                || StringUtils.isEmpty(panicGoodLimitNumEt.getText().toString().trim())) {
            return false;
        } else {
            if (file == null) {
                if (type.equals(CREATE)) {
                    return false;
                } else {
                    return type.equals(EDIT);
                }
            } else {
                return true;
            }
        }
    }

    @Override
    public void chooseText(String date, String time) {
        panicGoodData.setText(date);
        panicGoodTime.setText(time);
    }

    public interface FinishActivity {
        void toFinish(boolean isFinish);
    }

    /**
     * Replaces any listener set earlier, for all instances, because the field is static.
     */
    public static void setFinishs(FinishActivity finishListener) {
        PanicMessageActivity.finishListener = finishListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes or a cancelled picker are ignored. The list is reversed
        // and its first item taken, so the last picked photo is used; at least one photo is
        // expected.
        if (requestCode == SELECT_COVER && resultCode == Activity.RESULT_OK) {
            List<ImageInfo> myFiles =
                    (ArrayList<ImageInfo>) data.getSerializableExtra("photoList");
            Collections.reverse(myFiles);
            GoodsImageBean goodsImageBean = new GoodsImageBean(myFiles.get(0).path, true);
            // Started without a result request: the crop comes back through the callback set in
            // onCreate, not through this method.
            Intent intent = new Intent(this, TailorPhotoActivity.class);
            intent.putExtra("type", SELECT_COVER);
            intent.putExtra("filePath", goodsImageBean.getFilePath());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Lets a seller create a new goods listing or edit an existing one, depending on the "state"
 * extra: "create" means a new listing, and any other value means edit. onCreate binds the views,
 * then init picks a create or edit footer and builds the picture grid. In edit mode it first fills
 * every field from the serialized "edit_bean". In the grid list, slot 0 is the cover, and a
 * trailing entry with an empty path is the add-picture placeholder. Picked photos come back
 * through onActivityResult. Category, custom category and freight template come back through
 * static callbacks that are registered before each picker screen starts. Release and save run
 * check and then post the form fields plus image files; edit mode also toggles shelf state and
 * deletes after a confirm dialog.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.adapter.GoodsChoicePicAdapter;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.CreateGoodsBean;
import com.norveren.teabusiness.bean.CustomClassBean;
import com.norveren.teabusiness.bean.CustomType;
import com.norveren.teabusiness.bean.FreightModuleListBean;
import com.norveren.teabusiness.bean.GoodsDetail;
import com.norveren.teabusiness.bean.GoodsDetailAllJson;
import com.norveren.teabusiness.bean.GoodsImageBean;
import com.norveren.teabusiness.bean.GoodsTypeListBean;
import com.norveren.teabusiness.bean.InclPostageProviso;
import com.norveren.teabusiness.custom.CustomDialog;
import com.norveren.teabusiness.custom.EditTextWithDel;
import com.norveren.teabusiness.custom.ExpandGridView;
import com.norveren.teabusiness.custom.MaxListView;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.filter.EditInputFilter;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadGoodsActivity extends BaseActivity implements View.OnClickListener, FreightModuleActivity.FreightModule, CustomDialog.chooseDialogListener {

    private static final String TAG = "UploadGoodsActivity";
    /**
     * Only an exact match with CREATESTATE selects create mode; every other state value, including
     * null, falls into the edit branch.
     */
    private final String CREATESTATE = "create";
    private final String EDITSTATE = "edit";

    /**
     * Request codes for PhotoPickActivity. They decide which branch of onActivityResult handles
     * the picked photos: the cover slot or the detail pictures.
     */
    private final int ADDPAGEFLAG = 20;//封面图标识
    private final int ADDGOODSFLAG = 30;
    /**
     * Upper bound on goodsImageBeanList entries, with the cover counted. A placeholder is appended
     * only while the size stays below this.
     */
    private final int TOTALPICNUM = 16;
    /**
     * Passed unchanged as the id argument of each MyAsyncHttp request made here.
     */
    private final int sign = 1000;

    private SimpleTitleBar title_bar;
    private ExpandGridView manyPics;

    private LinearLayout linPreview, linRelease, linSave, linDelete, linUpload;

    private TextView txtGoodsType, txtEditUp, txtPostageModel;

    private LinearLayout linMian;

    private EditTextWithDel edtGoodsTitle, edtGoodsDescribe, edtGoodsNowPrice, edtGoodsOldPrice, edtGoodsStock;

    private CustomDialog dialog;

    private MaxListView listModule;

    /**
     * Comma-joined strings, built by appending with a "," only once the string is non-empty. They
     * are sent as request parameters on save.
     */
    private String goodsTypeId = "";
    private String customTypeNames = "";
    private String goodsCustomTypeIds = "";

    private TextView txtCustomType;

    /**
     * Compared against getIsPutAway(). The button label always offers the opposite of the current
     * state.
     */
    private final int SHELFUPSTATE = 1;
    private final int SHELFDOWNSTATE = 0;

    private List<GoodsImageBean> goodsImageBeanList;

    private GoodsDetailAllJson goodsDetailAllJson;

    private String state;

    private GoodsChoicePicAdapter goodsChoicePicAdapter;

    /**
     * Stays null until the adapter's delete callback first fires, and editSaveGoods sends it as
     * updateGoodsPicIds.
     */
    private String updateGoodsPicIds;

    /**
     * Set from the edit bean's freight template or from choiceModule. check refuses to submit
     * while it is empty.
     */
    private String fareTemplateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.activity_upload_goods);

        setTAG(TAG);

        // initView must come first: init reaches title_bar, linMian and the edit fields through
        // handleInit.
        initView();
        init();
        setListener();
    }

    private void setListener() {
        txtGoodsType.setOnClickListener(this);
        txtCustomType.setOnClickListener(this);
        txtPostageModel.setOnClickListener(this);
    }

    private void initView() {
        title_bar = (SimpleTitleBar) findViewById(R.id.title_bar);
        manyPics = (ExpandGridView) findViewById(R.id.manyPics);
        linMian = (LinearLayout) findViewById(R.id.linMian);

        edtGoodsTitle = (EditTextWithDel) findViewById(R.id.edtGoodsTitle);
        edtGoodsDescribe = (EditTextWithDel) findViewById(R.id.edtGoodsDescribe);
        edtGoodsNowPrice = (EditTextWithDel) findViewById(R.id.edtGoodsNowPrice);
        edtGoodsOldPrice = (EditTextWithDel) findViewById(R.id.edtGoodsOldPrice);
        edtGoodsStock = (EditTextWithDel) findViewById(R.id.edtGoodsStock);

        txtGoodsType = (TextView) findViewById(R.id.txtGoodsType);
        txtCustomType = (TextView) findViewById(R.id.txtCustomType);
        txtPostageModel = (TextView) findViewById(R.id.txtPostageModel);

        listModule = (MaxListView) findViewById(R.id.listModule);

        InputFilter[] filters = {new EditInputFilter()};

        edtGoodsNowPrice.setFilters(filters);
        edtGoodsOldPrice.setFilters(filters);

        // Used only for the delete confirmation. The user's answer arrives in getChoose, matched
        // by the tag set in onClick.
        dialog = new CustomDialog(this);
        dialog.setChooseListener(this);
    }

    private void init() {
        // state is read before anything else, because handleInit and handlePic both branch on it.
        state = getIntent().getExtras().getString("state");
        // In edit mode this sets goodsDetailAllJson, and handlePic reads it a few lines later, so
        // this call must stay ahead of the adapter creation.
        handleInit();

        goodsImageBeanList = new ArrayList<>();

        goodsChoicePicAdapter = new GoodsChoicePicAdapter(this, handlePic(), addPageClick, addGoodsPicClick);
        // The deleted-picture ids arrive through a static setter on the adapter class. Each call
        // brings every id the adapter has removed so far.
        GoodsChoicePicAdapter.setGetDeleteId(new GoodsChoicePicAdapter.GetDeleteId() {
            @Override
            public void deleteId(String id) {
                // Only the latest string is kept; it replaces any earlier value rather than adding
                // to it.
                updateGoodsPicIds = id;
            }
        });
        manyPics.setAdapter(goodsChoicePicAdapter);
    }

    /**
     * Inflates the footer for the current mode and adds it to linMian. Create gets release and
     * preview; edit gets save, shelf toggle, delete and a title-bar preview button.
     */
    private void handleInit() {
        View view = null;
        if (CREATESTATE.equals(state)) {
            view = LayoutInflater.from(this).inflate(R.layout.create_goods_tail_layout, null);
            linRelease = (LinearLayout) view.findViewById(R.id.linRelease);
            linPreview = (LinearLayout) view.findViewById(R.id.linPreview);
            title_bar.defaultCenterTitle(this, "创建商品");
            linRelease.setOnClickListener(this);
            linPreview.setOnClickListener(this);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.edit_goods_tail_layout, null);
            linSave = (LinearLayout) view.findViewById(R.id.linSave);
            linUpload = (LinearLayout) view.findViewById(R.id.linUpload);
            linDelete = (LinearLayout) view.findViewById(R.id.linDelete);
            txtEditUp = (TextView) view.findViewById(R.id.txtEditUp);
            linSave.setOnClickListener(this);
            linUpload.setOnClickListener(this);
            linDelete.setOnClickListener(this);

            title_bar.defaultCenterTitle(this, "编辑商品");

            //设置预览
            View rightView = LayoutInflater.from(this).inflate(R.layout.right_title_view, null, false);

            title_bar.getRightLayout().addView(rightView);
            TextView rightTv = (TextView) rightView.findViewById(R.id.title_right_text);
            rightTv.setText("预览");
            rightTv.setTextColor(Color.parseColor("#E72226"));
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preview();
                }
            });

            // Runs here so that goodsDetailAllJson and txtEditUp both exist before the fields are
            // filled.
            handleEdit();

        }
        linMian.addView(view);

    }

    /**
     * Copies the server copy of the goods into the form and rebuilds the derived strings that the
     * save request needs: custom type ids and names, fareTemplateId, goodsTypeId and the shelf
     * label.
     */
    private void handleEdit() {
        goodsDetailAllJson = (GoodsDetailAllJson) getIntent().getExtras().getSerializable("edit_bean");

        edtGoodsTitle.setText(goodsDetailAllJson.getTitle());
        edtGoodsDescribe.setText(goodsDetailAllJson.getDepict());
        edtGoodsNowPrice.setText(goodsDetailAllJson.getPrice());
        edtGoodsOldPrice.setText(goodsDetailAllJson.getOldPrice());
        edtGoodsStock.setText(goodsDetailAllJson.getStock());
        txtGoodsType.setText(goodsDetailAllJson.getTypeName());

        // Custom types are joined only when both the list and the type name are present. For
        // example, ids 3 and 7 with names A and B give "3,7" and "A,B".
        if (goodsDetailAllJson.getCustomTypes() != null) {
            if (goodsDetailAllJson.getTypeName() != null) {
                for (CustomType customType : goodsDetailAllJson.getCustomTypes()) {
                    if (StringUtils.isEmpty(goodsCustomTypeIds)) {
                        goodsCustomTypeIds += customType.getCustomTypeId();
                    } else {
                        goodsCustomTypeIds += "," + customType.getCustomTypeId();
                    }

                    if (StringUtils.isEmpty(customTypeNames)) {
                        customTypeNames += customType.getTypeName();
                    } else {
                        customTypeNames += "," + customType.getTypeName();
                    }
                }
            }
        }

        txtCustomType.setText(customTypeNames);

        // Builds one summary line for the default freight rule plus one line per region rule, the
        // same text choiceModule produces for a newly picked template.
        if (goodsDetailAllJson.getFreightTemplateInfoVo() != null) {
            fareTemplateId = goodsDetailAllJson.getFreightTemplateInfoVo().getFareTemplateId();
            String freightStr = "默认运费：单价运费" + goodsDetailAllJson.getFreightTemplateInfoVo().getCarryModePiece() + "元，满" + goodsDetailAllJson.getFreightTemplateInfoVo().getCarryModePostage() + "件包邮。";
            List<String> freights = new ArrayList<>();
            freights.add(freightStr);

            txtPostageModel.setText(goodsDetailAllJson.getFreightTemplateInfoVo().getTepleteName());

            if (goodsDetailAllJson.getFreightTemplateInfoVo().getInclPostageProvisos() != null) {
                for (InclPostageProviso inclPostageProviso : goodsDetailAllJson.getFreightTemplateInfoVo().getInclPostageProvisos()) {
                    String freightStrNew = "指定地区运费：" + inclPostageProviso.getRegionName() + "单价运费" + inclPostageProviso.getPieceno() + "元，满" + inclPostageProviso.getPostage() + "件包邮。";
                    freights.add(freightStrNew);
                }
            }

            listModule.setAdapter(new MoudleAdapter(freights));
        }

        goodsTypeId = goodsDetailAllJson.getGoodstypeId();
        // The label names the action the shelf button will take: goods that are off the shelf show
        // "上架" (put on shelf), and the rest show "下架" (take off shelf).
        if (goodsDetailAllJson.getIsPutAway() == SHELFDOWNSTATE) {
            txtEditUp.setText("上架");
        } else {
            txtEditUp.setText("下架");
        }
    }

    /**
     * Builds the initial grid list. Create mode gets two empty entries: the cover slot and the add
     * placeholder. Edit mode gets the remote cover, each detail picture with its server id, and a
     * placeholder if there is still room.
     */
    private List<GoodsImageBean> handlePic() {
        if (CREATESTATE.equals(state)) {
            // The id expression adds numbers before turning them into text, because the int size,
            // the long time and the random int are summed left to right first. For example, size
            // 0, time 1000 and random -5 give "995".
            goodsImageBeanList.add(new GoodsImageBean("", true).setId(goodsImageBeanList.size() + System.currentTimeMillis() + new Random().nextInt() + ""));
            goodsImageBeanList.add(new GoodsImageBean("", true).setId(goodsImageBeanList.size() + System.currentTimeMillis() + new Random().nextInt() + ""));
        } else {
            goodsImageBeanList.add(new GoodsImageBean(goodsDetailAllJson.getPic(), false).setId(goodsImageBeanList.size() + System.currentTimeMillis() + new Random().nextInt() + ""));
            if (goodsDetailAllJson.getGoodsDetail() != null) {
                for (GoodsDetail goodsPics : goodsDetailAllJson.getGoodsDetail()) {
                    GoodsImageBean goodsImageBean = new GoodsImageBean(goodsPics.getPic(), false);
                    // Detail pictures keep their server ids, unlike locally generated entries.
                    // This is the id the adapter can report back when a picture is deleted.
                    goodsImageBean.setId(goodsPics.getGoodsdetailid());
                    goodsImageBeanList.add(goodsImageBean);
                }
            }

            // When the goods already hold 16 pictures, no placeholder is added, so the add-picture
            // click does nothing.
            if (goodsImageBeanList.size() < TOTALPICNUM) {
                goodsImageBeanList.add(new GoodsImageBean("", true).setId(goodsImageBeanList.size() + System.currentTimeMillis() + new Random().nextInt() + ""));
            }
        }

        return goodsImageBeanList;
    }


    /**
     * Opens the picker for a single photo, and only while the cover path is empty. Once a cover is
     * set, this click is ignored.
     */
    private View.OnClickListener addPageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (StringUtils.isEmpty(goodsImageBeanList.get(0).getFilePath())) {
                clickUploadImage(ADDPAGEFLAG, 1);
            }
        }
    };

    /**
     * Opens the picker only if the last entry is the empty placeholder. The limit is the number of
     * free slots: with the cover, three pictures and the placeholder (size 5), it is 16 - 4 = 12.
     */
    private View.OnClickListener addGoodsPicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (StringUtils.isEmpty(goodsImageBeanList.get(goodsImageBeanList.size() - 1).getFilePath())) {
                int num = TOTALPICNUM - (goodsImageBeanList.size() - 1);
                clickUploadImage(ADDGOODSFLAG, num);
            }
        }
    };

    /**
     * The request code routes the result in onActivityResult, and EXTRA_MAX caps how many photos
     * the picker may return.
     */
    public void clickUploadImage(int code, int num) {
        Intent intent = new Intent(this, PhotoPickActivity.class);
        intent.putExtra("EXTRA_MODE", 12);
        intent.putExtra("EXTRA_MAX", num);
        startActivityForResult(intent, code);
    }

    /**
     * Collections.copy needs a destination at least as long as the source, so a list of nulls of
     * the same size is built first. Only references are copied, so the preview shares the same
     * bean objects.
     */
    private void preview() {
        List<GoodsImageBean> uploadImgFileUris = new ArrayList<>(Arrays.asList(new GoodsImageBean[goodsImageBeanList.size()]));
        Collections.copy(uploadImgFileUris, goodsImageBeanList);

        CreateGoodsBean createGoodsBean = new CreateGoodsBean("", "",
                edtGoodsTitle.getText().toString(),
                edtGoodsDescribe.getText().toString(),
                "", edtGoodsNowPrice.getText().toString(),
                edtGoodsOldPrice.getText().toString(),
                uploadImgFileUris,
                "", "",
                "", "2", txtPostageModel.getText().toString(),
                edtGoodsStock.getText().toString());

        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", createGoodsBean);

        Intent intent = new Intent(this, PreviewGoodsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.txtGoodsType:
                intent.setClass(this, ClassifyToActivity.class);
                // The callback is stored statically before the screen starts. It fires whenever
                // ClassifyToActivity calls it, and a null bean leaves the current category
                // unchanged.
                ClassifyToActivity.setSendInterfaces(new ClassifyToActivity.sendInterface() {
                    @Override
                    public void send(GoodsTypeListBean.DataBean dataBean) {
                        if (dataBean != null) {
                            goodsTypeId = dataBean.getGoodstypeid();
                            txtGoodsType.setText(dataBean.getTypename());
                        }
                    }
                });
                startActivity(intent);
                break;

            case R.id.txtCustomType:
                intent.setClass(this, ClassifyToUserActivity.class);
                ClassifyToUserActivity.setSendClassify(new ClassifyToUserActivity.SendClassify() {
                    @Override
                    public void send(List<CustomClassBean.DataBean> beans) {
                        if (beans != null) {
                            // Ids and the displayed names are joined separately from the same bean
                            // list, so their order matches.
                            goodsCustomTypeIds = getCustomTypes(beans);

                            String customType = "";
                            for (CustomClassBean.DataBean dataBean : beans) {
                                if (StringUtils.isEmpty(customType)) {
                                    customType += dataBean.getTypeName();
                                } else {
                                    customType += "," + dataBean.getTypeName();
                                }
                            }

                            txtCustomType.setText(customType);
                        }
                    }
                });
                startActivity(intent);
                break;

            case R.id.txtPostageModel:
                Intent intent1 = new Intent();
                intent1.setClass(this, FreightModuleActivity.class);
                // This activity registers itself as the receiver, so the chosen template arrives
                // in choiceModule.
                FreightModuleActivity.setFreightModule(this);
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;

            case R.id.linRelease:
                if (check()) {
                    doSaveGoods();
                }
                break;

            case R.id.linPreview:
                preview();
                break;

            case R.id.linSave:
                if (check()) {
                    editSaveGoods();
                }
                break;

            // Requests the opposite of the current shelf state. The local state and label change
            // only when the server reports success in putAway.
            case R.id.linUpload:
                int type = SHELFUPSTATE;
                if (goodsDetailAllJson.getIsPutAway() == SHELFDOWNSTATE) {
                    putAway(type, goodsDetailAllJson.getGoodsId());
                } else {
                    type = SHELFDOWNSTATE;
                    putAway(type, goodsDetailAllJson.getGoodsId());
                }
                break;

            case R.id.linDelete:
                dialog.inputText("确定删除吗？");
                // The tag lets getChoose tell this confirmation apart from any other use of the
                // dialog.
                dialog.setTag("delete");
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick leaves the list unchanged and data is never
     * read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDPAGEFLAG:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageInfo> myFiles = (ArrayList) data.getSerializableExtra("photoList");
                    // After reversing, index 0 holds the last returned photo. With EXTRA_MAX set
                    // to 1, that is the only photo.
                    Collections.reverse(myFiles);

                    GoodsImageBean goodsImageBean = new GoodsImageBean(myFiles.get(0).path, true).setId(goodsImageBeanList.size() + System.currentTimeMillis() + new Random().nextInt() + "");

                    // Replaces the cover slot in place. No new placeholder is needed, because slot
                    // 0 never acts as the add slot.
                    goodsImageBeanList.set(0, goodsImageBean);

                    goodsChoicePicAdapter.notifyDataSetChanged();
                }
                break;

            case ADDGOODSFLAG:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageInfo> myFiles = (ArrayList) data.getSerializableExtra("photoList");

                    // Each photo fills the trailing placeholder, then a new placeholder is
                    // appended while size < 16. For example, at size 15 with two photos: the first
                    // fills index 14 and a placeholder makes size 16, then the second fills index
                    // 15 and the loop stops with no placeholder.
                    for (int i = 0; i < myFiles.size(); i++) {
                        GoodsImageBean goodsImageBean = new
 GoodsImageBean(myFiles.get(i).path, true).setId(goodsImageBeanList.size() + System.currentTimeMillis() + new Random().nextInt() + "");

                        if (StringUtils.isEmpty(goodsImageBeanList.get(goodsImageBeanList.size() - 1).getFilePath())) {
                            goodsImageBeanList.set(goodsImageBeanList.size() - 1, goodsImageBean);

                            if (goodsImageBeanList.size() < TOTALPICNUM) {
                                goodsImageBeanList.add(new GoodsImageBean("", true).setId(goodsImageBeanList.size() + System.currentTimeMillis() + new Random().nextInt() + ""));
                            } else {
                                break;
                            }
                        } else {
                            // If the last entry is already a real picture, the list is full and
                            // the remaining photos are dropped.
                            break;
                        }
                    }

                    // The same adapter keeps the ids of the pictures removed so far.
                    goodsChoicePicAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void choiceModule(FreightModuleListBean.DataBean dataBeen) {
        List<String> freights = new ArrayList<>();
        fareTemplateId = dataBeen.getFareTemplateId();
        String freightStr = "默认运费：单价运费" + dataBeen.getCarryModePiece() + "元，满" + dataBeen.getCarryModePostage() + "件包邮。";
        freights.add(freightStr);

        txtPostageModel.setText(dataBeen.getTepleteName());

        if (dataBeen.getInclPostageProvisos() != null) {
            for (FreightModuleListBean.DataBean.InclPostageProvisosBean inclPostageProvisosBean : dataBeen.getInclPostageProvisos()) {
                String freightStrNew = "指定地区运费：" + inclPostageProvisosBean.getRegionName() + "单价运费" + inclPostageProvisosBean.getPieceno() + "元，满" + inclPostageProvisosBean.getPostage() + "件包邮。";
                freights.add(freightStrNew);
            }
        }

        listModule.setAdapter(new MoudleAdapter(freights));
    }


    /**
     * Shows one grey 13-size TextView per freight summary line. getView builds a new view on each
     * call and does not reuse the recycled one.
     */
    class MoudleAdapter extends BaseAdapter {
        private List<String> list;

        public MoudleAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = new TextView(UploadGoodsActivity.this);
            textView.setText(list.get(i));
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(13);

            return textView;
        }
    }

    /**
     * Create request. It sends every form value plus the cover and detail files from getFileArr,
     * in grid order with the cover first. The screen closes only when the response's status is
     * true.
     */
    private void doSaveGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("title", edtGoodsTitle.getText().toString());
        params.put("depict", edtGoodsDescribe.getText().toString());
        params.put("stock", edtGoodsStock.getText().toString());
        params.put("newprice", edtGoodsNowPrice.getText().toString());
        params.put("oldprice", edtGoodsOldPrice.getText().toString());
        params.put("goodsCustomTypeIds", goodsCustomTypeIds);
        params.put("fareTemplateId", fareTemplateId);
        params.put("goodstypeid", goodsTypeId);

        MyAsyncHttp.postFile(MyUrlUtil.DOSAVEGOODS, params, getFileArr(goodsImageBeanList), true, sign, new JsonCallback() {
            @Override
            public void onBefore(int id) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int id) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                LogUtil.i(response.toString());
                try {
                    // If "message" is missing, getString throws before status is read, so the
                    // screen stays open and only the stack trace is printed.
                    Utils.showTextToast(UploadGoodsActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int id) {
                e.printStackTrace();
                Utils.handleHttpError(UploadGoodsActivity.this);
            }
        });
    }

    /**
     * Joins ids with commas in list order. For example, ids 2, 5 and 9 give "2,5,9", and an empty
     * list gives "".
     */
    private String getCustomTypes(List<CustomClassBean.DataBean> beans) {
        String customIds = "";
        for (CustomClassBean.DataBean dataBean : beans) {
            if (StringUtils.isEmpty(customIds)) {
                customIds += dataBean.getCustomTypeId();
            } else {
                customIds += "," + dataBean.getCustomTypeId();
            }
        }
        return customIds;
    }

    /**
     * Works on a copy, so removing the trailing placeholder does not change the grid's list. For
     * example, [cover, a, placeholder] gives two files, and an empty list gives a zero-length
     * array.
     */
    private File[] getFileArr(List<GoodsImageBean> filePaths) {

        List<GoodsImageBean> uploadImgFileUris = new ArrayList<>(Arrays.asList(new GoodsImageBean[filePaths.size()]));
        Collections.copy(uploadImgFileUris, filePaths);

        File[] files = new File[0];
        if (uploadImgFileUris.size() > 0) {

            // Only the last entry is checked for an empty path. An empty entry anywhere else
            // leaves a null in the array at that index.
            if (StringUtils.isEmpty(uploadImgFileUris.get(uploadImgFileUris.size() - 1).getFilePath())) {
                uploadImgFileUris.remove(uploadImgFileUris.size() - 1);
            }

            files = new File[uploadImgFileUris.size()];
            for (int i = 0; i < uploadImgFileUris.size(); i++) {
                GoodsImageBean goodsImageBean = uploadImgFileUris.get(i);
                if (!StringUtils.isEmpty(goodsImageBean.getFilePath())) {
                    File f = new File(Utils.interceptFile(goodsImageBean.getFilePath()));
                    files[i] = f;
                }
            }
        }

        return files;
    }

    /**
     * Sends the requested shelf state as "1" or "0". On success it flips the stored state and the
     * label, so the next tap requests the other direction.
     */
    private void putAway(int isputAway, String goodId) {
        Map<String, String> params = new HashMap<>();
        params.put("isputAway", isputAway + "");
        params.put("goodId", goodId);

        MyAsyncHttp.post(MyUrlUtil.ISPUTAWAY, params, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int id) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int id) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    Utils.showTextToast(UploadGoodsActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        if (goodsDetailAllJson.getIsPutAway() == SHELFDOWNSTATE) {
                            goodsDetailAllJson.setIsPutAway(SHELFUPSTATE);
                            txtEditUp.setText("下架");
                        } else {
                            goodsDetailAllJson.setIsPutAway(SHELFDOWNSTATE);
                            txtEditUp.setText("上架");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int id) {
                Utils.handleHttpError(UploadGoodsActivity.this);
            }
        });
    }

    /**
     * Deletes the goods on the server and closes the screen when status is true. The message is
     * toasted either way.
     */
    private void deleteGoods(String goodId) {
        Map<String, String> params = new HashMap<>();
        params.put("goodId", goodId);

        MyAsyncHttp.post(MyUrlUtil.DELETEGOODSBYID, params, true, sign, new JsonCallback() {
            @Override
            public void onBefore(int id) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int id) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    Utils.showTextToast(UploadGoodsActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int id) {
                Utils.handleHttpError(UploadGoodsActivity.this);
            }
        });

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one toast
     * appears. Custom categories are not required, and in edit mode a remote cover URL counts as
     * present.
     */
    private boolean check() {
        boolean flag = true;
        if (StringUtils.isEmpty(edtGoodsTitle.getText().toString().trim())) {
            Utils.showTextToast(this, "商品名称不能为空");
            flag = false;
        } else if (StringUtils.isEmpty(edtGoodsDescribe.getText().toString().trim())) {
            Utils.showTextToast(this, "商品描述不能为空");
            flag = false;
        } else if (StringUtils.isEmpty(edtGoodsNowPrice.getText().toString().trim())) {
            Utils.showTextToast(this, "现价不能为空");
            flag = false;
        } else if (StringUtils.isEmpty(edtGoodsOldPrice.getText().toString().trim())) {
            Utils.showTextToast(this, "原价不能为空");
            flag = false;
        } else if (StringUtils.isEmpty(edtGoodsStock.getText().toString().trim())) {
            Utils.showTextToast(this, "库存不能为空");
            flag = false;
        } else if (StringUtils.isEmpty(goodsImageBeanList.get(0).getFilePath())) {
            Utils.showTextToast(this, "商品封面不能为空");
            flag = false;
        } else if (StringUtils.isEmpty(goodsTypeId)) {
            Utils.showTextToast(this, "类别不能为空");
            flag = false;
        } else if (StringUtils.isEmpty(fareTemplateId)) {
            Utils.showTextToast(this, "邮费不能为空");
            flag = false;
        }


        return flag;
    }

    /**
     * Edit request. It sends the same fields as create, plus the goods id, the cover flag and the
     * deleted-picture ids, and it uploads only pictures picked on this device.
     */
    private void editSaveGoods() {
        Map<String, String> params = new HashMap<>();
        params.put("title", edtGoodsTitle.getText().toString());
        params.put("depict", edtGoodsDescribe.getText().toString());
        params.put("stock", edtGoodsStock.getText().toString());
        params.put("newprice", edtGoodsNowPrice.getText().toString());
        params.put("oldprice", edtGoodsOldPrice.getText().toString());
        params.put("goodsCustomTypeIds", goodsCustomTypeIds);
        params.put("fareTemplateId", fareTemplateId);
        params.put("goodstypeid", goodsTypeId);
        params.put("goodsid", goodsDetailAllJson.getGoodsId());
        // Sent as "1" when the cover was replaced by a local photo and "0" when the remote cover
        // is kept.
        params.put("isUpdateCover", isUpdateCover() + "");
        // String concatenation turns a null field into the text "null", so this parameter is
        // always a non-null string.
        params.put("updateGoodsPicIds", updateGoodsPicIds + "");

        // getUpdateUrl has already dropped empty and remote entries, so getFileArr's
        // trailing-placeholder check finds a real path and keeps it.
        MyAsyncHttp.postFile(MyUrlUtil.EDITSAVEGOODS, params, getFileArr(getUpdateUrl()), true, sign, new JsonCallback() {
            @Override
            public void onBefore(int id) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int id) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                LogUtil.i(response.toString());
                try {
                    Utils.showTextToast(UploadGoodsActivity.this, response.getString("message"));
                    if (response.getBoolean("status")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int id) {
                e.printStackTrace();
                Utils.handleHttpError(UploadGoodsActivity.this);
            }
        });
    }

    //是否要修改封面图标识
    private int isUpdateCover() {
        // Looks only at slot 0. For example, a path like "/sdcard/x.jpg" gives 1, and one
        // containing "http:" gives 0.
        GoodsImageBean goodsImageBean;
        int flag = 0;
        goodsImageBean = goodsImageBeanList.get(0);
        if (!judgeHttp(goodsImageBean.getFilePath())) {
            flag = 1;
        }

        return flag;
    }

    //更新中间图url
    private List<GoodsImageBean> getUpdateUrl() {
        // Keeps, in grid order, only entries with a non-empty path that does not contain "http:".
        // These are the photos picked during this edit.
        List<GoodsImageBean> list = new ArrayList<>();

        for (GoodsImageBean goodsImageBean : goodsImageBeanList) {
            if (!StringUtils.isEmpty(goodsImageBean.getFilePath())) {
                if (!judgeHttp(goodsImageBean.getFilePath())) {
                    list.add(goodsImageBean);
                }
            }
        }

        return list;
    }

    //判断是否为网络图片地址
    private boolean judgeHttp(String url) {
        boolean flag = false;
        // Matches "http:" anywhere in the string, not only at the start.
        if (url.indexOf("http:") != -1) {
            flag = true;
        }
        return flag;
    }

    @Override
    public void getChoose(CustomDialog.Type type, Object tag, int position) {
        // Acts only on the "delete" tag. SURE starts the delete request before the dialog closes,
        // and any other answer just closes it.
        if (tag.equals("delete")) {
            if (type == CustomDialog.Type.SURE) {
                deleteGoods(goodsDetailAllJson.getGoodsId());
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        }
    }
}

/*
 * Builds every server endpoint URL once, when the class loads. Each URL joins a base address, the
 * Store/ path, an API group folder and a .do action name. The base address comes from the
 * teabusiness.server system property, or the built-in default when it is unset, so it is fixed at
 * class initialization and later changes to the property have no effect. Example: FINDBANKCARD
 * becomes the base, then Store/, then backCardApi/, then findBankCard.do.
 */
package com.norveren.teabusiness.tools.http;

public class MyUrlUtil {

    /**
     * The value must end with a slash, because NAME is appended directly; a property without one
     * would run the host and Store/ together.
     */
    public static final String IP = System.getProperty("teabusiness.server", "https://www.shop-backend.example/");

    public static final String NAME = "Store/";

    /**
     * Prefix of every endpoint below. IP is not a compile-time constant, so these fields are
     * computed at class initialization in declaration order, which requires IP and NAME to come
     * first.
     */
    public static final String HTTP_HOST = IP + NAME;

    /**
     * Unlike the endpoints below, this path segment carries no host prefix.
     */
    public static final String PICURL = "down/store/";

    /**
     * API group folders; each one ends with a slash so that an action name can be appended
     * directly.
     */
    private static final String ORDERAPI = "ordersApi/";
    private static final String GOODSAPI = "goodsApi/";
    private static final String STOREAPI = "storeApi/";
    private static final String STORERUSHAPI = "storeRushApi/";
    private static final String BACKORDERSAPI = "backOrdersApi/";
    private static final String FREIGHTAPI = "freightTemplateApi/";
    private static final String BACKCARDAPI = "backCardApi/";
    private static final String STOREDEPOSITAPI = "storeDepositApi/";

    public static final String FINDBANKCARD = HTTP_HOST + BACKCARDAPI + "findBankCard.do";
    /**
     * Order endpoints for the list, detail, price change and state change, all under the ordersApi
     * group.
     */
    public static final String FINDORDERLISTAPI = HTTP_HOST + ORDERAPI + "findOrderListApi.do";
    public static final String FINDORDERAPIDETAIL =HTTP_HOST + ORDERAPI +"findOrderApiDetail.do";
    public static final String CHANGEORDERMONEY =HTTP_HOST + ORDERAPI +"changeOrderMoney.do";
    public static final String CHANGE_ORDER_STATE =HTTP_HOST + ORDERAPI +"changeOrderState.do";
    public static final String UPDATESTOREPICS = HTTP_HOST + STOREAPI + "updateStorePics.do";  //更新店铺图片
    public static final String FIND_ORDERS_EXPRESSAGE = HTTP_HOST + ORDERAPI + "findOrdersExpressage.do"; //查询订单快递
    /**
     * Deleting an order and updating or listing express carriers share the same order group.
     */
    public static final String DELETE_ORDER = HTTP_HOST + ORDERAPI + "ordersDelete.do";
    public static final String UPDATE_ORDERS_EXPRESSAGE = HTTP_HOST + ORDERAPI + "updateOrdersExpressage.do";
    public static final String FIND_ALL_EXPRESSAGE = HTTP_HOST + ORDERAPI + "findAllExpressage.do";
    /**
     * Freight template list, insert, delete and update, all under freightTemplateApi.
     */
    public static final String FIND_FREIGHT = HTTP_HOST + FREIGHTAPI + "findFreightTemplateList.do";
    public static final String ADD_FREIGHT = HTTP_HOST + FREIGHTAPI +"insertFreightTemplate.do";
    public static final String DELETE_FREIGHT = HTTP_HOST + FREIGHTAPI + "deleteFreightTemplate.do";
    public static final String UPDATE_FREIGHT = HTTP_HOST + FREIGHTAPI + "updateFreightTemplate.do";
    /**
     * Returned-order lookup, the only endpoint in the backOrdersApi group.
     */
    public static final String FIND_BACK_ORDERS = HTTP_HOST + BACKORDERSAPI + "findBackOrders.do";
    /**
     * Custom goods category list, delete, update and insert; SYSTEM_CLASS reads the built-in type
     * list from the same goods group.
     */
    public static final String CUSTOM_CLASS = HTTP_HOST + GOODSAPI + "findCustomGoodsTypeList.do";
    public static final String DELETE_CUSTOM_CLASS = HTTP_HOST + GOODSAPI + "deleteGoodsType.do";
    public static final String UPDATE_CUSTOM_CLASS = HTTP_HOST + GOODSAPI + "updateGoodsType.do";
    public static final String ADD_CUSTOM_CLASS = HTTP_HOST + GOODSAPI + "insertCustomGoodsType.do";
    public static final String SYSTEM_CLASS = HTTP_HOST + GOODSAPI + "findGoodsTypeList.do";
    public static final String FINDGOODSDETAIL = HTTP_HOST + GOODSAPI + "findGoodsDetail.do"; //查询商品详情
    public static final String ISPUTAWAY = HTTP_HOST + GOODSAPI + "isPutAway.do"; //上下架
    public static final String DELETEGOODSBYID= HTTP_HOST + GOODSAPI + "deleteGoodsById.do"; //删除商品
    public static final String FINDGOODSAPILISTBYSTORE= HTTP_HOST + GOODSAPI + "findGoodsApiListByStore.do"; //分页查询商品列表
    /**
     * Store account endpoints: login, logout, nickname, password and phone binding or change, all
     * under storeApi.
     */
    public static final String STORELOGIN = HTTP_HOST + STOREAPI + "storeLogin.do";   //登录
    public static final String STORE_LOGOUT = HTTP_HOST + STOREAPI + "reloginStore.do";
    public static final String CHANGE_NICK_NAME = HTTP_HOST + STOREAPI + "updateUserNickName.do";
    public static final String CHANGE_PASSWORD = HTTP_HOST + STOREAPI + "updateStorePassword.do";
    public static final String BAND_PHONE = HTTP_HOST + STOREAPI + "bindStoreMobile.do";
    public static final String CHANGE_PHONE = HTTP_HOST + STOREAPI + "updateStoreMobile.do";
    /**
     * Deposit and annual fee display both sit in the store group, not the deposit group.
     */
    public static final String SHOW_STORE_DEPOSIT = HTTP_HOST + STOREAPI + "showStoreDeposit.do";
    public static final String SHOW_ANNUAL_FEE = HTTP_HOST + STOREAPI + "showAnnualFee.do";
    /**
     * Province lookup sits under the order group rather than the store group.
     */
    public static final String FIND_PROVINCE = HTTP_HOST + ORDERAPI + "findProvince.do";
    public static final String DOSHOPSLOCATEDAPP = HTTP_HOST + STOREAPI + "doShopslocatedApp.do"; //app 注册操作
    public static final String TO_APP_HOME_INDEX = HTTP_HOST + STOREAPI + "toAppHomeIndex.do"; //app 初始化

    public static final String FINDSTOREINFO = HTTP_HOST +STOREAPI+"findStoreInfo.do"; //查询商户信息
    public static final String STOREGETNOTE = HTTP_HOST + STOREAPI + "storeGetNote.do" ; //注册发送验证码
    public static final String DOSTOREREGIST = HTTP_HOST + STOREAPI + "doStoreRegist.do" ; //注册操作
    public static final String UPDATESHOPINFO = HTTP_HOST +  STOREAPI + "updateShopInfo.do" ; //修改商户信息
    public static final String DOFORGETPASSWORD = HTTP_HOST +STOREAPI+ "doForgetPassWord.do"; //忘记密码
    public static final String UOLOADSTOREHEAD = HTTP_HOST + STOREAPI + "uploadStoreHead.do"; //上传头像
    public static final String UPLOADSTOREBUSINESSHEAD = HTTP_HOST + STOREAPI + "uploadStoreBusinessHead.do"; //上传头像
    public static final String UOLOADBACKGROUDPIC = HTTP_HOST +  STOREAPI +"uploadBackGroudPic.do"; //上传商户详情页背景图
    public static final String DOSORTSTOREDETAILPIC = HTTP_HOST +  STOREAPI +  "doSortStoreDetailPic.do"; //排列图片
    public static final String ORDERSZFBSIGN = HTTP_HOST + STOREAPI + "createAnnualFeeSign.do";   //支付宝支付入驻费
    /**
     * The only endpoint in the storeDepositApi group.
     */
    public static final String INSERTSTOREDEPOSITINFO = HTTP_HOST + STOREDEPOSITAPI + "insertStoreDepositInfo.do";   // 保证金退款

    /**
     * Adding, editing and sharing goods use the goods group.
     */
    public static final String DOSAVEGOODS = HTTP_HOST +   GOODSAPI + "doSaveGoods.do"; //添加商品
    public static final String EDITSAVEGOODS = HTTP_HOST +   GOODSAPI + "editSaveGoods.do"; //编辑商品
    public static final String GOODSSHARE = HTTP_HOST +   GOODSAPI + "goodsShare.do"; //商品分享


    /**
     * Flash-sale create, update, list, delete and goods lookup, all under the storeRushApi group.
     */
    public static final String CREATESTORERUSH = HTTP_HOST +   STORERUSHAPI + "createStoreRush.do"; //创建抢购
    public static final String UPDATESTORERUSH = HTTP_HOST +   STORERUSHAPI + "updateStoreRush.do"; //修改抢购
    public static final String FINDSTORERUSHLIST = HTTP_HOST +   STORERUSHAPI + "findStoreRushList.do"; //抢购列表
    public static final String DELETESTORERUSH = HTTP_HOST +   STORERUSHAPI + "deleteStoreRush.do"; //删除抢购
    public static final String FINDRUSHGOODS = HTTP_HOST +   STORERUSHAPI + "findRushGoods.do"; //查询抢购商品


    /**
     * These two end in .jsp instead of .do and point at app/store pages directly under HTTP_HOST,
     * without an API group folder.
     */
    public static final String BUSINESS_NOTEBOOK = HTTP_HOST + "app/store/store_help.jsp";
    public static final String AGREEMENT_SHOW = HTTP_HOST + "app/store/agreement_show.jsp";
}

/*
 * Keeps the logged-in user in a lazily created, process-wide singleton: handleJsonToBean parses a
 * login JSON object into a UserBean, getUserBean returns it, and clearUser drops it back to null.
 */
package com.norveren.teabusiness.tools.user;

import com.google.gson.Gson;
import com.norveren.teabusiness.bean.AppHomeIndexVo;
import com.norveren.teabusiness.bean.Store;
import com.norveren.teabusiness.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息的单例
 */

public class UserUtils {

    private static UserUtils instance;

    // 用户的实体bean
    private UserBean userBean;

    // 同步代码块
    public static synchronized UserUtils getInstance() {
        if (instance == null) {
            instance = new UserUtils();
        }
        return instance;
    }

    public UserBean getUserBean() {
        return userBean;

    }

    /**
     * A missing required key (storeBusinessId, accesstoken, account, headPic, nickName, isBinding)
     * makes getString or getInt throw JSONException; since the bean is stored only at the end, the
     * earlier user stays in place.
     */
    public void handleJsonToBean(JSONObject jsonObject) throws JSONException {
        UserBean userBean = new UserBean();
        userBean.setStoreBusinessId(jsonObject.getString("storeBusinessId"));
        userBean.setAccessToken(jsonObject.getString("accesstoken"));
        userBean.setAccount(jsonObject.getString("account"));
        userBean.setHeadPic(jsonObject.getString("headPic"));
        userBean.setNickName(jsonObject.getString("nickName"));
        userBean.setIsBinding(jsonObject.getInt("isBinding"));
        // A missing or JSON-null storeId becomes an empty string rather than an error.
        userBean.setStoreId(jsonObject.isNull("storeId") ? "" : jsonObject.getString("storeId"));

        // store and AppHomeIndex are optional; when present, Gson maps each from its JSON text,
        // and otherwise the bean's field stays unset.
        JSONObject store = jsonObject.isNull("store") ? null : jsonObject.getJSONObject("store");

        if (store != null) {
            Gson gson = new Gson();
            Store bean = gson.fromJson(store.toString(), Store.class);
            userBean.setStore(bean);
        }

        JSONObject AppHomeIndex = jsonObject.isNull("AppHomeIndex")? null: jsonObject.getJSONObject("AppHomeIndex");
        if (AppHomeIndex != null) {
            Gson gson = new Gson();
            AppHomeIndexVo appHomeIndexVo = gson.fromJson(AppHomeIndex.toString(), AppHomeIndexVo.class);
            userBean.setAppHomeIndex(appHomeIndexVo);
        }
        this.userBean = userBean;
    }

    public void clearUser(){
        userBean = null;
    }

}

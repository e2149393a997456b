/*
 * Holds the signed-in merchant: server ids, access token, account, avatar, nickname, binding flag,
 * store id, the nested Store and the home index data. Every field has a setter, so the bean can be
 * filled one field at a time. account and appHomeIndex have setters but no getters, so nothing in
 * this class reads them back.
 */
package com.norveren.teabusiness.bean;

/**
 * 登录用户（商家）信息，由 UserUtils.handleJsonToBean 填充。
 */
public class UserBean {
    private String storeBusinessId;
    private String accessToken;
    private String account;
    private String headPic;
    private String nickName;
    private int isBinding;
    /**
     * storeId is separate from store.getStoreid(): setting one does not change the other, so
     * whoever fills the bean must keep both in step.
     */
    private String storeId;
    private Store store;
    private AppHomeIndexVo appHomeIndex;

    public String getStoreBusinessId() {
        return storeBusinessId;
    }

    public void setStoreBusinessId(String storeBusinessId) {
        this.storeBusinessId = storeBusinessId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setAppHomeIndex(AppHomeIndexVo appHomeIndex) {
        this.appHomeIndex = appHomeIndex;
    }
}

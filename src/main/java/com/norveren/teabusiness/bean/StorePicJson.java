/*
 * Pairs a picture string with a tag name. Both fields are public, so they can be read or set
 * directly or through the accessors.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;

public class StorePicJson implements Serializable {
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStoreTagsName() {
        return storeTagsName;
    }

    public void setStoreTagsName(String storeTagsName) {
        this.storeTagsName = storeTagsName;
    }

    public String pic, storeTagsName;
}

package com.norveren.teabusiness.tools.newlocalimg;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String showPath;
    public String path;
    public long photoId; // 图片id

    public int width;
    public int height;

    // 本地图片路径前缀
    private final String prefix = "file://";

    public ImageInfo(String path1) {
        showPath = path1;
        path = pathAddPreFix(path1);
    }

    /**
     * 如果图片的path前面没有"file://"则会添加"file://"
     *
     * @param path1
     * @return
     */
    public String pathAddPreFix(String path1) {
        // The prefix is added only when it is absent, so an already prefixed path is not doubled.
        // A null path throws NullPointerException.
        if (!path1.startsWith(prefix)) {
            path1 = prefix + path1;
        }
        return path1;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "path='" + path + '\'' +
                ", photoId=" + photoId +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}

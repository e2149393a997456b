package com.norveren.teabusiness.custom.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 下拉放大接口
 */

public interface IPullToZoom<T extends View> {

    /**
     * 获取下拉放大的头部View
     *
     * @return
     */
    View getHeaderView();

    /**
     * 获取下拉放大的View
     *
     * @return
     */
    View getZoomView();

    /**
     * @return 最底层的根View
     */
    T getPullRootView();

    /**
     * @return 下拉放大过程中是否设置放大的View也跟随着放大
     */
    boolean isParallax();

    /**
     * @return 是否隐藏头部区域
     */
    boolean isHideHeader();

    /**
     * Reads the implementation's own settings from styled attributes; T fixes the type that
     * getPullRootView returns.
     */
    void handleStyledAttributes(TypedArray typedArray);

    /**
     * @return 是否启用了下拉放大功能
     */
    boolean isPullToZoomEnabled();

    /**
     * @return Whether it is zooming or not.
     */
    boolean isZooming();
}

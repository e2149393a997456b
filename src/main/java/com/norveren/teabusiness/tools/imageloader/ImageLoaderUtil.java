package com.norveren.teabusiness.tools.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Static helpers that send every load through the shared loader in Instance and pick one of its
 * option sets for each call.
 */
public class ImageLoaderUtil {
	
	/**
	 * 
	* @Title: getInternetImage 
	* @Description: 获得一个网络图片
	* @param @param url 图片路径
	* @param @param imageView  加载进来的imageView
	* @return void    返回类型 
	 */
	public static void getInternetImage(String url,ImageView imageView) {		
		ImageLoader imageLoader = Instance.imageLoader;		
		imageLoader.displayImage(url,imageView, Instance.optionsdefault);
	}
	/**
	 * 
	* @Title: getInternetHeadImage 
	* @Description:获得一张网络上 头像图片 
	* @param @param url  图片路径
	* @param @param imageView 加载进来的imageView
	* @return void    返回类型 
	 */
	public static void getInternetHeadImage(String url,ImageView imageView) {
		ImageLoader imageLoader = Instance.imageLoader;
		imageLoader.displayImage(url,imageView, Instance.defult_headicon_options);
	}
	
	/**
	 * 
	* @Title: getInternetImage 
	* @Description: 获得一个网络图片，一个包含加载前，进度，结果回调 的监听
	* @param @param url
	* @param @param imageView
	* @param @param listener
	* @return void    返回类型 
	 */
	public static void getInternetImage(String url,ImageView imageView,ImageLoadingListener listener) {
		ImageLoader imageLoader = Instance.imageLoader;		
		imageLoader.displayImage(url,imageView, Instance.optionsdefault,listener);
	}
    /**
     * 
    * @Title: getRoundInternetImage 
    * @Description: 获得一个 小圆角的的图片
    * @param @param url
    * @param @param imageView
    * @return void    返回类型 
     */
    public static void getRoundInternetImage(String url,ImageView imageView){
    	// Despite the name, this uses localImgContentoptions, which rounds the corners at a 20 px
    	// radius and decodes at a reduced integer sample size.
    	ImageLoader imageLoader = Instance.imageLoader;
	  	imageLoader.displayImage(url,imageView,Instance.localImgContentoptions);
    }
    /**
     * 获取本地图片
     * @param url 本地图片path(file://path)
     * @param imageAware
     */
    public static void getLocalImage(String url,ImageAware imageAware){
    	ImageLoader imageLoader = Instance.imageLoader;
	  	imageLoader.displayImage(url,imageAware,Instance.localImgContentoptions);
    }

}

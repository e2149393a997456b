/*
 * Builds, once when the class is first loaded, the shared image loader handle and three display
 * option sets that the static helpers in ImageLoaderUtil pass to displayImage. The fields are
 * public, static and non-final, and the static block assigns all of them before any caller can
 * read them. displayImage on this handle needs the library's singleton to have been initialized
 * with a configuration first.
 */
package com.norveren.teabusiness.tools.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norveren.teabusiness.R;

public class Instance {	
	public static ImageLoader imageLoader=null;
	public static DisplayImageOptions optionsdefault = null;    //默认图片
	public static DisplayImageOptions localImgContentoptions = null;    //本地图片 
	public static DisplayImageOptions defult_headicon_options = null;    //设置头像 图片
	static {
		imageLoader = ImageLoader.getInstance();
		
		// Used by both getInternetImage overloads: RGB_565 decoding takes 2 bytes per pixel
		// instead of 4, and each load waits 100 ms before starting.
		optionsdefault=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.pic_loading) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.mipmap.login_logo)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.pic_load_false)  // 设置图片加载/解码过程中错误时候显示的图片
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)   //设置图片显示类型
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)    //设置图片的解码类型
		 .delayBeforeLoading(100) //图片被加载前，设置延迟时间
		.build();

		
		// Used by getRoundInternetImage and getLocalImage: no loading delay, decoding subsampled
		// by an integer factor to fit the view, and corners drawn with a 20-pixel radius by
		// RoundedBitmapDisplayer.
		localImgContentoptions = new DisplayImageOptions.Builder()  
		.showImageForEmptyUri(R.mipmap.login_logo)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.pic_load_false)  // 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnLoading(R.mipmap.pic_loading).cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(20)).build();
		
		
		// Same settings as optionsdefault, held as a separate object and used only by
		// getInternetHeadImage.
		defult_headicon_options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.mipmap.pic_loading) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.mipmap.login_logo)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.pic_load_false)  // 设置图片加载/解码过程中错误时候显示的图片
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)   //设置图片显示类型
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)    //设置图片的解码类型
		 .delayBeforeLoading(100) //图片被加载前，设置延迟时间
		.build();
	}
	
	public static void localImgContentoptions(int cornerRadiusPixels){
	}
}

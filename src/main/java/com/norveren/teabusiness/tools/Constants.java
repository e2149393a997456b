/*
 * Shared string constants: three phone brand names and the relative folder path for thumbnails.
 */
package com.norveren.teabusiness.tools;

public class Constants {
	/** 厂商品牌常量 **/
	public static final String HUAWEI = "HUAWEI";
	public static final String XIAOMI = "Xiaomi";
	public static final String MEIZU = "Meizu";


	/**
	 * 缩略图存放路径
	 */
	public static final String THUMBPATH = "/thumb";
}

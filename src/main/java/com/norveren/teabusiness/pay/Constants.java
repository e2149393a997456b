/*
 * Holds the WeChat app id that AppRegister registers with WeChat.
 */
package com.norveren.teabusiness.pay;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 填应用AppId

}

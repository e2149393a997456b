/*
 * Broadcast receiver that, on each broadcast it receives, creates a WeChat API object and
 * registers the app with the id held in Constants.APP_ID.
 */
package com.norveren.teabusiness.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// No app id is given at creation; the id is supplied in the registerApp call below.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		msgApi.registerApp(Constants.APP_ID);
	}
}

/*
 * Receives JPush broadcasts and logs which kind arrived: registration id, custom message,
 * notification received or notification opened. Only the opened case does more: it passes the
 * intent to notificationClick, which reads the JPush extra payload string and logs it. The
 * NotificationManager is looked up on the first broadcast and kept in a field for that receiver
 * instance.
 */
package com.norveren.teabusiness.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.string.StringUtils;

public class TalkReceiver extends BroadcastReceiver {


	// 通知
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The lookup runs only while the field is null, so later broadcasts handled by the same
		// instance reuse the cached manager.
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Bundle bundle = intent.getExtras();
		LogUtil.d("onReceive - " + intent.getAction() + ", extras: " + bundle);

		// Each branch compares the action with one JPush constant; an action that matches none of
		// them reaches the final branch and is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			LogUtil.d("JPush用户注册成功");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			LogUtil.d("接受到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			LogUtil.d("接受到推送下来的通知");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			LogUtil.d("用户点击打开了通知");
			notificationClick(intent, context);
		} else {
			LogUtil.d("Unhandled intent - " + intent.getAction());
		}
	}



	private void notificationClick(Intent intent, Context context) {
		// Precondition: the opened-notification intent must carry extras, since getExtras() is
		// dereferenced without a check; the extra string itself may still be null or empty.
		String result = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
		LogUtil.i(result);
		if (!StringUtils.isEmpty(result)) {
		}


	}
}

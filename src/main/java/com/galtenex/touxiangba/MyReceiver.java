/*
 * Handles a broadcast: if ZZApplication reports the app is not in the foreground, it opens
 * SplashActivity; otherwise the broadcast is ignored.
 */
package com.galtenex.touxiangba;

import android.content.Context;
import android.content.Intent;

import com.galtenex.touxiangba.activity.SplashActivity;
import com.today.step.lib.BaseClickBroadcast;

public class MyReceiver extends BaseClickBroadcast {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!((ZZApplication) context.getApplicationContext()).isForeground()) {// 判断当前进程是否在前台
			intent = new Intent(context, SplashActivity.class);
			// NEW_TASK is required when starting an activity from a non-activity Context such as a
			// receiver's.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

}

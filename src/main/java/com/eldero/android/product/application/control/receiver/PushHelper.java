/*
 * Wraps XG push registration behind static methods and reports each outcome to a caller's Handler.
 * The constructor must run first, since it stores the Handler and context that registerPush and
 * unregisterPush read. The "issuccess" preference records whether registration last succeeded, and
 * each call is skipped when that record already shows the target state.
 */
package com.eldero.android.product.application.control.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.utils.SharedPreferencesUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class PushHelper {
	
	/**
	 * The callbacks read this static field when they fire, so constructing a newer PushHelper
	 * redirects the results of calls still in flight.
	 */
	private static Handler handler;
	private static boolean registered;
	
	public static Context appContext;

	public PushHelper(Handler handler, Context context) {
		PushHelper.appContext = context;
		PushHelper.handler = handler;
	}

	// Results are posted to the handler: what 0 = push on, 111 = push off
	public static void registerPush(){

		// For example, with "issuccess" false the SDK is called; onSuccess stores true and posts
		// 0, while onFail keeps false and posts 111. If the record is already true, nothing is
		// posted at all.
		registered = (boolean)SharedPreferencesUtils.get(appContext, "issuccess", false);


		if (!registered) {
			XGPushManager.registerPush(appContext, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					SharedPreferencesUtils.put(appContext, "issuccess", true);


					Message msg = new Message();
					msg.what = 0;
					msg.obj = "success";
					handler.sendMessage(msg);
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					SharedPreferencesUtils.put(appContext, "issuccess", false);

					Message msgFail = new Message();
					msgFail.what = 111;
					msgFail.obj = "fail";
					handler.sendMessage(msgFail);
				}
			});
            }
	}
	
	
	public static void unregisterPush(){

		// This is the mirror of registerPush: the SDK is called only when "issuccess" is true, and
		// otherwise no message is posted.
		registered = (boolean)SharedPreferencesUtils.get(appContext, "issuccess", false);

		if (registered) {
			XGPushManager.unregisterPush(appContext, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					SharedPreferencesUtils.put(appContext, "issuccess", false);


					Message msg = new Message();
					msg.what = 111;
					msg.obj = "success";
					handler.sendMessage(msg);
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					// A failed unregister leaves registration in place, so it records true and
					// posts 0, and the caller shows push as still on.
					SharedPreferencesUtils.put(appContext, "issuccess", true);

					Message msgFail = new Message();
					msgFail.what = 0;
					msgFail.obj = "success";
					handler.sendMessage(msgFail);
				}
			});
		}
	}


}

/*
 * Handles push events from the XG push SDK, and only a notification click does real work. On a
 * click it reads the custom content as JSON and, when an "id" is present, asks InfoLoader for that
 * item's detail, passing messageHandler. When the DETAIL_TYPE reply arrives, the handler routes
 * the entity through ComponentRouter and starts the resulting screen, using the context saved in
 * the click callback. The shown and text-message callbacks read the push flag and store the
 * context only when it is on.
 */
package com.eldero.android.product.application.control.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Read by messageHandler when the detail reply arrives, so it has to be set before a request
	 * is made, as the click path does.
	 */
	Context context;
	InfoEntity pushMessage = new InfoEntity();
	private SharedPreferences preferences;
	private String pushId;
	private Boolean pushOpen;

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		preferences = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
		pushOpen = preferences.getBoolean("issetting_pushopen", false);

		this.context = context;
		// action type 0: the notification was clicked
		if (message.getActionType() == 0L) {
			// The custom content must be a JSON object; a parse failure is only printed, and
			// nothing opens.
			String custom = message.getCustomContent();

			try {
				JSONObject json = new JSONObject(custom);

				// isNull is true both for a missing key and for a JSON null, so either one skips
				// the request.
				if (!json.isNull("id")) {
					pushId = json.getString("id");
					InfoLoader loader = new InfoLoader(this.context, messageHandler);
					loader.requestInfoDetail(pushId, "");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		preferences = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
		pushOpen = preferences.getBoolean("issetting_pushopen", false);

		if (pushOpen) {
			this.context = context;
		}
	}

	@Override
	public void onRegisterResult(Context arg0, int arg1,
			XGPushRegisterResult arg2) {
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		preferences = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
		pushOpen = preferences.getBoolean("issetting_pushopen", false);
		if (pushOpen) {
			this.context = context;
		}

	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {
	}
	/**
	 * Created with the receiver instance and bound to the Looper of the thread that built it.
	 * Messages other than DETAIL_TYPE are ignored.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == InfoLoader.DETAIL_TYPE) {
				pushMessage = (InfoEntity) msg.obj;
				Log.i("hhj2", "handleMessage: " + pushMessage);
				// The router gets the "push" source tag and the home activity class. When it
				// returns null, no activity is started.
				Intent intent = ComponentRouter.buildIntent(context,
						pushMessage, "push",
						AppConfig.homeActivityClass);
				if (intent != null) {
					// NEW_TASK is needed because the stored context comes from a receiver callback
					// rather than an Activity, and starting an activity from a non-Activity
					// context requires this flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			}
		}
	};
}

// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver (stubs/): turns the push intents into the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_PUSH_MESSAGE carries a text message. ACTION_FEEDBACK carries EXTRA_FEEDBACK_TYPE (one of
 * the FEEDBACK_* values) with EXTRA_ERROR_CODE and, by type, EXTRA_ACTION_TYPE and EXTRA_CUSTOM_CONTENT
 * (clicked) or EXTRA_TAG_NAME (tags).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_TAG_NAME = "tag_name";

    public static final int FEEDBACK_CLICKED = 1;
    public static final int FEEDBACK_SHOWED = 2;
    public static final int FEEDBACK_REGISTER = 3;
    public static final int FEEDBACK_UNREGISTER = 4;
    public static final int FEEDBACK_SET_TAG = 5;
    public static final int FEEDBACK_DELETE_TAG = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // The text message is built here without reading anything from the intent, so it
            // carries no pushed content, unlike the SDK, whose text message holds the pushed
            // title, content and custom content.
            onTextMessage(context, new XGPushTextMessage());
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
                case FEEDBACK_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                    break;
                case FEEDBACK_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult());
                    break;
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult());
                    break;
                case FEEDBACK_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case FEEDBACK_SET_TAG:
                    onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                    break;
                case FEEDBACK_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                    break;
                default:
                    break;
            }
        }
    }

    // "Notifaction" is the SDK's own spelling.
    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}

// Stand-in for the Tencent XG push SDK's XGPushClickedResult (stubs/): read from the feedback intent.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

    private final long actionType;
    private final String customContent;

    public XGPushClickedResult(Intent intent) {
        actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    /** 0 when the notification was opened. */
    public long getActionType() {
        return actionType;
    }

    /** The message's custom JSON. */
    public String getCustomContent() {
        return customContent;
    }
}

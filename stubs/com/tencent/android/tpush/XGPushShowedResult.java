// Stand-in for the Tencent XG push SDK's XGPushShowedResult (stubs/): read from the push intent.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {

    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(Intent intent) {
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}

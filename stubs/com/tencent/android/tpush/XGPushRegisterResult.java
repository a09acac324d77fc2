// Stand-in for the Tencent XG push SDK's XGPushRegisterResult (stubs/): read from the feedback intent.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
    }

    public String getToken() {
        return token;
    }
}

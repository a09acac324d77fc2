// Stand-in for the Tencent XG push SDK's XGPushTextMessage (stubs/): a text message; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}

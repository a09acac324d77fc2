// Stand-in for the Tencent XG push SDK's XGPushRegisterResult (stubs/): the register result; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}

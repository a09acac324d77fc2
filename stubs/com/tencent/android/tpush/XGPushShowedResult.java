// Stand-in for the Tencent XG push SDK's XGPushShowedResult (stubs/): the shown-notification result; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}

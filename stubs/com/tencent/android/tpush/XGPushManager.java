// Stand-in for the Tencent XG push SDK's XGPushManager (stubs/): the push server is not rebuilt, so (un)registering always succeeds.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        answer(callback);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        answer(callback);
    }

    /** Answers onSuccess(null, 0) on the main looper, as the SDK answers from its service. */
    private static void answer(final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null, 0);
            }
        });
    }
}

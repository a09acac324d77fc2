// Stand-in for ShareSDK's entry class (stubs/): hands out platforms that share through Android's ACTION_SEND.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Needs initSDK first. Every platform shares through ACTION_SEND, so the name is not kept. */
    public static Platform getPlatform(String name) {
        return new Platform(context);
    }
}

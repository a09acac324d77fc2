package com.eldero.android.platform.config;

import com.eldero.android.product.application.MyApplication;

import java.io.File;

public class PlatformConstants {

    // Offline files live in a folder under the app's files dir. MyApplication sets its context in
    // onCreate, before any screen or loader first touches this class. Both paths end with "/".
    public static final String ROOT_PATH =
            new File(MyApplication.context.getFilesDir(), "platform").getAbsolutePath() + "/";

    public static final String RES_PATH = ROOT_PATH + "res/";
}

package com.eldero.android.product.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.application.control.receiver.PushHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

    public static Context context;
    public static String appDirPath;
    public static String dataPath;
    public static String imagePath;
    public static String filePath;
    /** Server root; AppConfig.readerUrl is serverUrl + "jmp_reader/". */
    public static String serverUrl = "http://portal.example/";

    /** Values shared between screens, e.g. "latlng" (the last location fix, a LatLng). */
    public Map<String, Object> appData = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        // AppConfig's static initialisers read these, so they are set before anything else runs.
        context = this;
        appDirPath = getFilesDir().getPath();
        dataPath = makeDir("data");
        imagePath = makeDir("image");
        filePath = makeDir("file");

        x.Ext.init(this);

        // The loader is a process-wide singleton; a new Application (as in tests) configures it again.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        startPush();
    }

    private String makeDir(String name) {
        File dir = new File(appDirPath, name);
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Registers push when the settings switch is on (it counts as on until first written). The
     * outcome is written back to the switch as the settings screens do (0 = on, 111 = off), so the
     * switch and PushHelper's "issuccess" agree.
     */
    @SuppressLint("HandlerLeak")
    private void startPush() {
        final SharedPreferences preferences = getSharedPreferences("config_info", MODE_PRIVATE);
        if (!preferences.getBoolean("issetting_pushopen", true)) {
            return;
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    preferences.edit().putBoolean("issetting_pushopen", true).commit();
                } else if (msg.what == 111) {
                    preferences.edit().putBoolean("issetting_pushopen", false).commit();
                }
            }
        };
        new PushHelper(handler, this);
        PushHelper.registerPush();
    }
}

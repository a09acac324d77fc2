// Stand-in for the Baidu navi SDK's BNMapController (stubs/): a singleton that keeps the map style mode.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

    private static final BNMapController INSTANCE = new BNMapController();

    private int styleMode;

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void setStyleMode(int mode) {
        styleMode = mode;
    }

    public int getStyleMode() {
        return styleMode;
    }
}

// Stand-in for the Sina video SDK's VDVideoFullModeController (stubs/): whether the player is in portrait (not full screen) mode.
package com.sina.sinavideo.sdk.utils;

public class VDVideoFullModeController {

    private static final VDVideoFullModeController INSTANCE = new VDVideoFullModeController();

    private boolean portrait = true;

    public static VDVideoFullModeController getInstance() {
        return INSTANCE;
    }

    public boolean getIsPortrait() {
        return portrait;
    }

    public void setIsPortrait(boolean portrait) {
        this.portrait = portrait;
    }
}

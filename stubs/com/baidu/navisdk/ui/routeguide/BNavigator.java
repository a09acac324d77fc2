// Stand-in for the Baidu navi SDK's BNavigator (stubs/): records the day/night state its observer reports.
package com.baidu.navisdk.ui.routeguide;

public class BNavigator {

    private boolean dayMode = true;

    /** Named as the SDK's compiler-made accessor that BNavigator$4 calls; true = day style. */
    public static void access$5600(BNavigator navigator, boolean day) {
        navigator.dayMode = day;
    }

    public boolean isDayMode() {
        return dayMode;
    }
}
